/*
 * Wraps a raw COM pointer as the player's FlashControl, then attaches to that new control each
 * listener already registered on the player. The constructor only stores its inputs and run does
 * all the COM work, so the task can be handed to whichever thread executes it.
 */
package vue.exam.driver.ui.components.flashplayer;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.jcw.IUnknownJCW;

import java.util.Iterator;

class ControlInitTask implements Runnable {

    final int ptr;

    final FlashPlayer player;

    ControlInitTask(FlashPlayer inPlayer, int inPtr) {
        player = inPlayer;
        ptr = inPtr;
    }

    @Override
    public void run() {
        boolean skipChecks = FlashPlayer.reentryFlag;
        // The IUnknown wrapper is released in the finally block once FlashControl has been built
        // from it, on success or failure.
        IUnknown unk = IUnknownJCW.getIUnknownFromComPtr(ptr, false);
        {
            try {
                player.control = FlashControl.fromUnknown(unk);
            } catch (ComJniException ex) {
                throw new RuntimeException(ex);
            } finally {
                unk.release();
            }

            // Listeners added to the player before the control existed are hooked up here. A COM
            // failure on any of them is rethrown unchecked and ends the loop.
            Iterator<FlashPlayerEventListener> listeners = player.listeners.iterator();
            while (listeners.hasNext()) {
                FlashPlayerEventListener listener = listeners.next();
                
                try {
                    player.control.addListener(listener);
                } catch (ComJniException ex1) {
                    throw new RuntimeException(ex1);
                }
                
                // When the flag read at entry is set, only the first listener is attached.
                if (skipChecks)
                    break;
            }
        }
    }

}
