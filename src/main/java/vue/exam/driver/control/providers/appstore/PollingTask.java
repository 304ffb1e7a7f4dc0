package vue.exam.driver.control.providers.appstore;

/**
 * Polls the native windows while polling is active.
 */
class PollingTask implements Runnable {

    /** Pause between two polls, in milliseconds. */
    private static final long INTERVAL = 100;

    @Override
    public void run() {
        // The flag is read before each poll, so clearing it stops the loop within one interval
        // (100 ms).
        while (NativeWindowMonitor.pollingActive.get()) {
            NativeWindowMonitor.poll_windows();
            try {
                Thread.sleep(INTERVAL);
            } catch (InterruptedException e) {
                NativeWindowMonitor.LOGGER.debug(e);
                // An interrupt ends polling even while the flag is still set.
                return;
            }
        }
    }
}
