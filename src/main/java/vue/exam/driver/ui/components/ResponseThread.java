package vue.exam.driver.ui.components;

/**
 * Opens the web response of a launcher off the event thread; a failure is logged.
 */
final class ResponseThread extends Thread {

    private final ResponseThreadStarter starter;

    ResponseThread(final ResponseThreadStarter starter, final String name) {
        super(name);
        this.starter = starter;
        setDaemon(true);
    }

    /**
     * Runs on its own daemon thread, so a slow open never blocks the event thread or keeps the VM
     * alive.
     */
    @Override
    public void run() {
        try {
            starter.responseSource.openResponse();
        } catch (Exception e) {
            ResponseThreadStarter.logger.error("web response could not be opened", e);
        }
    }
}
