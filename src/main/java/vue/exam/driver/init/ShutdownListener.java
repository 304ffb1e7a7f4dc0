package vue.exam.driver.init;

import vue.exam.driver.DeliveryResult;

/**
 * The driver's shutdown listener bean, registered by the initializer: it is told when the delivery
 * begins to shut down.
 */
public interface ShutdownListener {

    /**
     * @param result the result the delivery shuts down with
     */
    void shutdownInitiated(DeliveryResult result);
}
