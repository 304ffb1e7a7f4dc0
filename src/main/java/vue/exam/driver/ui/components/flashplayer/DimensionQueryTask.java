/*
 * Reads the root movie's width and height through the control and writes them into result[0] of
 * the array the caller passes, so the caller can read the size once the task has run.
 */
package vue.exam.driver.ui.components.flashplayer;

import com.inzoom.comjni.ComJniException;

import java.awt.Dimension;

/**
 * Reads the size of the movie's root from the Flash control (run in the control's apartment).
 */
class DimensionQueryTask implements Runnable {

    private static final String ROOT = "/";
    private static final int WIDTH_PROPERTY = 8;
    private static final int HEIGHT_PROPERTY = 9;

    final FlashPlayer player;

    final Dimension[] result;

    DimensionQueryTask(FlashPlayer inPlayer, Dimension[] inResult) {
        player = inPlayer;
        result = inResult;
    }

    @Override
    public void run() {
        try {
            // The double values are truncated, so a width of 550.7 becomes 550.
            result[0] = new Dimension(
                    (int) player.control.getPropertyNum(ROOT, WIDTH_PROPERTY),
                    (int) player.control.getPropertyNum(ROOT, HEIGHT_PROPERTY));
        } catch (ComJniException ex) {
            // Rethrown unchecked because run cannot declare ComJniException.
            throw new RuntimeException(ex);
        }
    }

}
