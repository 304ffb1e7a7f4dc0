package vue.exam.driver.info;

/**
 * What the driver knows of the test center of a delivery.
 */
public interface CenterInfo {

    /**
     * The driver knows the test center by this one ID.
     */
    String getID();
}
