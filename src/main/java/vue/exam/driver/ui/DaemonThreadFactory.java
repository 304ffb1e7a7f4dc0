package vue.exam.driver.ui;

/**
 * Makes daemon threads, so that running accommodations don't keep the program alive.
 */
class DaemonThreadFactory extends vue.exam.core.util.DaemonThreadFactory {

    DaemonThreadFactory() {
        // It passes the name "accommodation" to the core daemon factory.
        super("accommodation");
    }
}
