package vue.exam.driver;

/**
 * How a delivery ended.
 */
public enum DeliveryResult
{
    /**
     * The SHUTDOWN_SYSTEM action passes one of these to the driver status's shutdown.
     */
    DELIVERY_COMPLETED,
    USER_INTERRUPTED,
    ADMINISTRATOR_INTERRUPTED
}
