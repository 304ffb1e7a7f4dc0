package vue.exam.driver.init;

/**
 * The driver's shutdown listener bean, registered by the initializer.
 */
public interface ShutdownListener {
}
