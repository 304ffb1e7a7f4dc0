package vue.exam.driver.info;

/**
 * What the driver knows of the administrator of a delivery.
 */
public interface AdministratorInfo {

    /**
     * The driver knows the administrator by this one ID.
     */
    String getPrimaryID();
}
