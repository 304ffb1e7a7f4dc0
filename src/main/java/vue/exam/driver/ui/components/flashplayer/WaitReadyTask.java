/*
 * Polls the player's ActiveX control until a ReadyCheckTask reports ready, sleeping 100 ms between
 * checks, and returns the number of checks made. Each check runs through staCall while holding
 * activeXLock, so it never overlaps other code synchronised on that lock.
 */
package vue.exam.driver.ui.components.flashplayer;

import java.util.concurrent.Callable;

class WaitReadyTask implements Callable<Integer> {

    final FlashPlayer player;

    WaitReadyTask(FlashPlayer inPlayer) {
        player = inPlayer;
    }

    @Override
    public Integer call() throws Exception {
        int attemptCount = 0;
        boolean skipChecks = FlashPlayer.reentryFlag;

        while (true) {
            attemptCount++;

            // A fresh array for each attempt means result[0] stays false unless the check sets it.
            boolean[] result = new boolean[1];

            synchronized (player.activeXLock) {
                FlashPlayer player = this.player;
                player.activeX.staCall(new ReadyCheckTask(this, result));
            }

            // For example, if the third check reports ready, call returns 3 after two 100 ms
            // pauses.
            if ((!result[0]) || (skipChecks)) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException ex) {
                    // an interruption only cuts the pause short
                }

                if (!skipChecks)
                    continue;
            }

            return attemptCount;
        }
    }

}
