/*
 * Runs an external program as a process started from the descriptor's command line. Start launches
 * it only while none is alive, and stop destroys it and forgets it. The handle, visibility and
 * liveness all follow from whether that process is still running, and instances sort by their
 * descriptors.
 */
package vue.exam.driver.control.providers.appstore;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * An external program started from its descriptor's command line.
 */
public class DefaultApplication implements Application {

    private static final Logger logger = Logger.getLogger(DefaultApplication.class);

    private final DefaultApplicationDescriptor descriptor;

    /**
     * Null before the first start and after stop; a failed start leaves it unchanged.
     */
    private Process process;

    public DefaultApplication(final DefaultApplicationDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public DefaultApplicationDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public int getHandle() {
        // The process id is narrowed from long to int.
        return isAlive() ? (int) process.pid() : -1;
    }

    @Override
    public boolean isAlive() {
        return process != null && process.isAlive();
    }

    @Override
    public boolean isVisible() {
        return isAlive();
    }

    @Override
    public void toBack() {
        // the window of an external program is placed by the window system
    }

    @Override
    public void toFront() {
        // the window of an external program is placed by the window system
    }

    @Override
    public void start() {
        if (isAlive()) {
            return;
        }
        try {
            // On IOException the error is only logged, so isAlive stays false.
            process = Runtime.getRuntime().exec(descriptor.getCommandLine());
        } catch (IOException e) {
            logger.error(e);
        }
    }

    @Override
    public void stop() {
        if (isAlive()) {
            process.destroy();
        }
        process = null;
    }

    @Override
    public int compareTo(final Object that) {
        if (!(that instanceof Application)) {
            throw new IllegalArgumentException(String.valueOf(that));
        }
        return descriptor.compareTo(((Application) that).getDescriptor());
    }
}
