package vue.exam.driver.ui.components.flashplayer;

import com.inzoom.util.Guid;

/**
 * Receives the events of the Flash control.
 */
public interface FlashPlayerEventListener {

    /** Identifier of the control's event interface. */
    Guid iid = new Guid(-755413101, (short) -20883, (short) 4559, new char[] {});

    /**
     * newState is the control's new ready state.
     */
    void onReadyStateChange(int newState);

    void onProgress(int percentDone);

    void fSCommand(String command, String args);

    void flashCall(String request);
}
