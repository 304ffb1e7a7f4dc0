package vue.exam.driver.ui.components.flashplayer;

import java.security.PrivilegedAction;
import java.util.concurrent.ExecutorService;

/**
 * Shuts down the executor that waited for a Flash player's movie.
 */
class ExecutorShutdownTask implements PrivilegedAction<Void> {

    final FlashPlayer player;

    final ExecutorService executor;

    ExecutorShutdownTask(FlashPlayer inPlayer, ExecutorService inExecutor) {
        player = inPlayer;
        executor = inExecutor;
    }

    @Override
    public Void run() {
        // Tasks already submitted still finish and no new ones are accepted. This does not wait
        // for them.
        executor.shutdown();
        return null;
    }

}
