/*
 * Calls a routine in the Flash movie and collects its reply. It writes the method into one movie
 * variable, triggers callLabel, and then reads another variable into the caller's one-element
 * array. The order matters: the variable is set before callLabel and read only after it returns.
 */
package vue.exam.driver.ui.components.flashplayer;

import com.inzoom.comjni.ComJniException;

class ScriptCallTask implements Runnable {

    /**
     * result is the caller's output array. Only element 0 is written, so it needs a length of at
     * least one.
     */
    ScriptCallTask(FlashPlayer inPlayer, String inMethod, String[] inResult) {
        player = inPlayer;
        method = inMethod;
        result = inResult;
    }

    @Override
    public void run() {
        try {
            player.control.setVariable(names[2], method);
            player.control.callLabel(names[3], names[0]);
            result[0] = player.control.getVariable(names[1]);
        } catch (ComJniException ex) {
            throw new RuntimeException(ex);
        }
    }

    final FlashPlayer player;

    final String method;

    final String[] result;

    private static final String[] names;
    static {
        String[] encoded = {"", "", "", ""};
        String[] strings = new String[4];
        for (int n = 0; n < encoded.length; n++) {
            char[] cs = encoded[n].toCharArray();
            for (int i = 0; i < cs.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 92;
                        break;
                    case 1:
                        key = 69;
                        break;
                    case 2:
                        key = 20;
                        break;
                    case 3:
                        key = 114;
                        break;
                    default:
                        key = 31;
                        break;
                }
                cs[i] = (char)(cs[i] ^ key);
            }
            strings[n] = new String(cs).intern();
        }
        names = strings;
    }

}
