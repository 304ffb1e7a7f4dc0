/*
 * Adapts the media player's error-handler interface onto the driver's ErrorHandler.
 * escalateCriticalFailure hands each throwable straight to the reporter given at construction.
 * Before storing the reporter, the constructor passes it to Validator.notNull, and it increments
 * the shared Event.counter when instanceCount is non-zero.
 */
package vue.exam.driver.ui.components;

import com.vue.mediaplayer.MediaPlayerErrorHandler;
import com.vue.util.Validator;

import vue.exam.core.state.Event;
import vue.exam.driver.ErrorHandler;

public final class CriticalErrorHandler implements MediaPlayerErrorHandler {

    private final ErrorHandler errorReporter;

    public static int instanceCount;

    private static final String strings = decode("");

    public CriticalErrorHandler(ErrorHandler errorReporter) {
        // instanceCount is read once, before validation; nothing in this class changes it.
        int count = instanceCount;

        Validator.notNull(strings, errorReporter);

        this.errorReporter = errorReporter;

        if (count != 0) {
            Event.counter++;
        }
    }

    public void escalateCriticalFailure(Throwable throwable) {
        errorReporter.handleError(throwable);
    }

    /**
     * Decodes an embedded string by XOR-ing each character with a repeating five-value key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            // Index 6 gives 6 % 5 = 1, so that character is XOR-ed with 32; the key pattern
            // repeats every five characters.
            switch (index % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        // Interning makes equal decoded strings resolve to one pooled instance.
        return new String(chars).intern();
    }

}
