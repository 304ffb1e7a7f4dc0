package vue.exam.driver.ui.components.flashplayer;

import com.inzoom.comjni.ComJniException;

/**
 * Checks whether the Flash control has loaded its movie completely (run in the control's apartment).
 */
class ReadyCheckTask implements Runnable {

    /** Ready state of a completely loaded movie. */
    static final int READY_STATE_COMPLETE = 4;

    final WaitReadyTask waitTask;

    final boolean[] result;

    ReadyCheckTask(WaitReadyTask inWaitTask, boolean[] inResult) {
        waitTask = inWaitTask;
        result = inResult;
    }

    @Override
    public void run() {
        try {
            // True only for exactly READY_STATE_COMPLETE. Any other state, or the 0 of an answer
            // that is not a number, means not ready.
            result[0] = waitTask.player.control.getReadyState() == READY_STATE_COMPLETE;
        } catch (ComJniException ex) {
            throw new RuntimeException(ex);
        }
    }

}
