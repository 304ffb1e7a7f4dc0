package vue.exam.driver.init;

/**
 * The default <CODE>ShutdownListener</CODE>, which does nothing.
 */
public class StubbedShutdownListener implements ShutdownListener {
}
