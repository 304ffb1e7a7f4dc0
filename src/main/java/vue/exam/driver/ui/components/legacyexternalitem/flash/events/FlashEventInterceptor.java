/*
 * Listens to a Flash player's events and only logs them at debug level; setFlashPlayer attaches a
 * player and shutdown detaches it, after which commands and calls from the movie are no longer
 * logged, while ready-state and progress events still are.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash.events;

import org.apache.log4j.Logger;

import vue.exam.driver.ui.components.flashplayer.FlashPlayer;
import vue.exam.driver.ui.components.flashplayer.FlashPlayerEventListener;

/**
 * Receives the events of a Flash player's control until the player shuts it down.
 */
public class FlashEventInterceptor implements FlashPlayerEventListener {

    private static final Logger LOG = Logger.getLogger(FlashEventInterceptor.class);

    /**
     * Volatile, so the null written by shutdown is visible to callbacks that read the field on any
     * other thread.
     */
    private volatile FlashPlayer flashPlayer;

    public void setFlashPlayer(final FlashPlayer flashPlayer) {
        this.flashPlayer = flashPlayer;
    } // setFlashPlayer

    public void shutdown() {
        this.flashPlayer = null;
    } // shutdown

    @Override
    public void onReadyStateChange(final int newState) {
        LOG.debug("ready state " + newState);
    } // onReadyStateChange

    @Override
    public void onProgress(final int percentDone) {
        LOG.debug("progress " + percentDone);
    } // onProgress

    @Override
    public void fSCommand(final String command, final String args) {
        // With no player attached, the command is dropped without logging.
        if (flashPlayer != null) {
            LOG.debug("command " + command + " " + args);
        }
    } // fSCommand

    @Override
    public void flashCall(final String request) {
        if (flashPlayer != null) {
            LOG.debug("call " + request);
        }
    } // flashCall
}
