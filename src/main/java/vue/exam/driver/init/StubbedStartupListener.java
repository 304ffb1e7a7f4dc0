package vue.exam.driver.init;

/**
 * A <CODE>StartupListener</CODE> that does nothing.
 */
public class StubbedStartupListener implements StartupListener {

    /**
     * Both calls return at once and change nothing.
     */
    @Override
    public void startupComplete() {
    }

    @Override
    public void systemReady() {
    }
}
