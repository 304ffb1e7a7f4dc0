package vue.exam.driver.ui.components.flashplayer;

import com.inzoom.comjni.ComJniException;

import java.io.File;

/**
 * Loads a movie file into the Flash control (run in the control's apartment).
 */
class LoadFileTask implements Runnable {

    final FlashPlayer player;

    final File file;

    LoadFileTask(FlashPlayer inPlayer, File inFile) {
        player = inPlayer;
        file = inFile;
    }

    @Override
    public void run() {
        try {
            // Always loads into layer 0, with the absolute path of the file.
            player.control.loadMovie(0, file.getAbsolutePath());
        } catch (ComJniException ex) {
            throw new RuntimeException(ex);
        }
    }

}
