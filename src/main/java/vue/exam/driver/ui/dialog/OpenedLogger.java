/*
 * Logs a message at info level through AppLog.logger each time a window that has this adapter
 * registered reports that it opened. The message is fixed at construction and substituted into a
 * pattern from the class's string table by MessageFormat. The static initializer builds that table
 * when the class loads, before any instance can log.
 */
package vue.exam.driver.ui.dialog;

import com.vue.util.Validator;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

/**
 * Implementation of a listener to log a window being opened.
 */
class OpenedLogger extends WindowAdapter {
    private final String message;
    
    /**
     * The message is checked with Validator.notNull before it is stored. It cannot change
     * afterwards, so every opened event on every window sharing this listener logs the same text.
     */
    OpenedLogger(final String message) {
        super();
        Validator.notNull(strings[1], message);
        this.message = message;
    }

    @Override
    public void windowOpened(final WindowEvent e) {
        // strings[0] is used as the MessageFormat pattern, and the stored message is its single
        // argument, filling a {0} placeholder if the pattern has one.
        final String messageText = MessageFormat.format(strings[0],
                                                        message);
        AppLog.logger.info(messageText);
    }

    /** The ordered string table for this class. */
    private static final String[] strings;
    
    static {
        final char[][] t = new char[][] {
            "".toCharArray(),
            "".toCharArray()};
        final String[] result = new String[t.length];
        for (int i = 0; i < t.length; ++i) {
            // each character is masked with a cycle of five keys
            for (int k = 0; k < t[i].length; ++k) {
                final int j;
                switch (k % 5) {
                    case 0:
                        j = 0x4a;
                        break;
                    case 1:
                        j = 0x4c;
                        break;
                    case 2:
                        j = 0x04;
                        break;
                    case 3:
                        j = 0x46;
                        break;
                    default:
                        j = 0x78;
                        break;
                }
                t[i][k] ^= j;
            }
            
            result[i] = new String(t[i]).intern();
        }
        
        strings = result;
    }
}
