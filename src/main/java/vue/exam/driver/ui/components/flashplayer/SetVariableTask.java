/*
 * Sets one variable on the player's Flash control. If the COM call fails, it logs the value with a
 * fixed prefix and rethrows unchecked. Its inputs live in final fields so the task can run later
 * on another thread.
 */
package vue.exam.driver.ui.components.flashplayer;

import com.inzoom.comjni.ComJniException;

class SetVariableTask implements Runnable {
    SetVariableTask(FlashPlayer inPlayer, String inVariableName, String inValue) {
        player = inPlayer;
        variableName = inVariableName;
        value = inValue;
    }

    @Override
    public void run() {
        try {
            player.control.setVariable(variableName, value);
        } catch (ComJniException ex) {
            // The log line holds the value but not the variable name.
            FlashPlayer.LOG.error(messagePrefix + value);
            throw new RuntimeException(ex);
        }
    }

    final FlashPlayer player;

    final String variableName, value;

    private static final String messagePrefix;
    static {
        // Builds the prefix by XOR-ing each character with a key chosen by its index modulo 5. For
        // example, index 6 gives 6 % 5 = 1 and uses key 107.
        char[] cs = "".toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 104;
                    break;
            }
            cs[i] = (char)(cs[i] ^ key);
        }
        messagePrefix = new String(cs).intern();
    }

}
