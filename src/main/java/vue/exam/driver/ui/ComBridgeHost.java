package vue.exam.driver.ui;

import org.apache.log4j.Logger;

/**
 * Starts the COM bridge, and the Flash player on it, once for the program.
 */
public class ComBridgeHost {

    private static final Logger LOG = Logger.getLogger(ComBridgeHost.class);

    private boolean bridgeStarted;
    private boolean flashPlayerStarted;

    public synchronized void initializeCOMBridge() {
        if (!bridgeStarted) {
            // Each flag flips once, and later calls only return.
            bridgeStarted = true;
            LOG.info("COM bridge started");
        }
    } // initializeCOMBridge

    public synchronized void initializeFlashPlayer() {
        // The Flash player needs the bridge, so starting it starts the bridge first; the lock is
        // reentrant.
        initializeCOMBridge();
        if (!flashPlayerStarted) {
            flashPlayerStarted = true;
            LOG.info("Flash player started");
        }
    } // initializeFlashPlayer
}
