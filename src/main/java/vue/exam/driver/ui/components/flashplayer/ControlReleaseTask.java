/*
 * Detaches the player's listeners from its FlashControl, then releases the control and clears the
 * player's reference.
 */
package vue.exam.driver.ui.components.flashplayer;

import com.inzoom.comjni.ComJniException;

import java.util.Iterator;

class ControlReleaseTask implements Runnable {

    final FlashPlayer player;

    ControlReleaseTask(FlashPlayer inPlayer) {
        player = inPlayer;
    }

    @Override
    public void run() {
        boolean skipChecks = FlashPlayer.reentryFlag;
        {
        try {
            Iterator<FlashPlayerEventListener> listeners =
                player.listeners.iterator();
            
            while (listeners.hasNext()) {
                FlashPlayerEventListener listener = listeners.next();
                
                // Removal comes before release because removeListener unadvises each sink against
                // the still-live control. It throws IllegalArgumentException for a listener it
                // never attached.
                player.control.removeListener(listener);
                
                // With the flag set, run returns after one removal, leaving the control unreleased
                // and still referenced.
                if (skipChecks)
                    return;
            }
        } catch (ComJniException ex) {
            throw new RuntimeException(ex);
        }

        player.control.release();
        player.control = null; }
    }

}
