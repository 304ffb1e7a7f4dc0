package vue.exam.driver.init;

import vue.exam.driver.SimulatedSystem;

/**
 * Builds the driver of a delivery and runs it.
 */
public interface DeliveryInitializer {

    /**
     * Builds the driver from its bean definitions.
     *
     * @return the driver
     */
    SimulatedSystem makeSystem();

    /**
     * Builds the driver and starts it.
     */
    void run();
}
