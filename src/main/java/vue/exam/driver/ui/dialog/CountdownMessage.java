package vue.exam.driver.ui.dialog;

import java.text.MessageFormat;

/**
 * The text of a countdown: the prefix and the message with the seconds left put in.
 */
class CountdownMessage {
    private final String prefix;
    private final String message;
    private int secondsLeft;

    CountdownMessage(final StatusDialog dialog, final String prefix, final String message, final int seconds) {
        this.prefix = prefix;
        this.message = message;
        this.secondsLeft = seconds;
    }

    String getText() {
        // The message is a MessageFormat pattern: {0} takes the seconds, and single quotes in it
        // must be doubled.
        return prefix + MessageFormat.format(message, Integer.valueOf(secondsLeft));
    }

    /** Counts a second down; false once none is left. */
    boolean tick() {
        // Never goes below zero; a start of 0 returns false on the first tick.
        if (secondsLeft > 0) {
            secondsLeft--;
        }
        return secondsLeft > 0;
    } // tick
}
