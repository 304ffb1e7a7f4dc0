package vue.exam.driver.ui;

import java.util.concurrent.ThreadFactory;

/**
 * Makes daemon threads, so that running accommodations don't keep the program alive.
 */
class DaemonThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(final Runnable task) {
        final Thread thread = new Thread(task, "accommodation");
        thread.setDaemon(true);
        return thread;
    }
}
