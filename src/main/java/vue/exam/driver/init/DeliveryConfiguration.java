package vue.exam.driver.init;

import java.io.File;

/**
 * Settings that override the default behaviour of a delivery.
 */
public interface DeliveryConfiguration {

    /**
     * @return the folder of the delivery's result file
     */
    File getResultDirectory();

    /**
     * @return the name of the delivery's result file
     */
    String getResultFileName();
}
