package vue.exam.driver.init;

import vue.exam.driver.DeliveryResult;

/**
 * The default <CODE>ShutdownListener</CODE>, which does nothing.
 */
public class StubbedShutdownListener implements ShutdownListener {

    /**
     * The result is ignored; nothing is done on shutdown.
     */
    @Override
    public void shutdownInitiated(final DeliveryResult result) {
    }
}
