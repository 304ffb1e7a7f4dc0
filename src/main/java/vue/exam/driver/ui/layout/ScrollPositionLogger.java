/*
 * Listens to a scroll bar and logs, through log4j, how far through the scrollable range the
 * visible window reaches, as a formatted fraction followed by the bar's name. Vertical and
 * horizontal bars get different message prefixes from strings. Each instance keeps its own
 * hasScrolled flag, so one listener per bar is needed. The number format and message parts are
 * static and shared by all instances.
 */
package vue.exam.driver.ui.layout;

import java.awt.Adjustable;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.text.DecimalFormat;

import javax.swing.JScrollBar;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

public final class ScrollPositionLogger implements AdjustmentListener {
    private static final Category logger;
    /**
     * Set by the first event that arrives while the bar is visible, so that event itself is never
     * logged and only later settled positions are.
     */
    private boolean hasScrolled;
    private static DecimalFormat percentFormat;
    private static final String[] strings;

    /**
     * XORs every character of the given string with a repeating
     * five-value key.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            final int key;

            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 103;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        // Interning makes equal decoded results share one String instance.
        return new String(chars).intern();
    }

    static {
        strings = new String[] { decode(""), decode(""), decode(""),
                                 decode("") };
        logger = Logger.getLogger(ScrollPositionLogger.class);
        // The pattern is the last entry of strings, so strings must be filled before this line in
        // the static block.
        ScrollPositionLogger.percentFormat =
            new DecimalFormat(strings[3]);
    }

    public ScrollPositionLogger() {
    }

    @Override
    public void adjustmentValueChanged(final AdjustmentEvent e) {
        final Adjustable adjustable = e.getAdjustable();
        // Only JScrollBar sources work here; SplitCompositeLayout.setupScrollBar adds this
        // listener only to JScrollBar instances.
        final JScrollBar bar = (JScrollBar) e.getSource();

        if (hasScrolled && bar.isVisible()) {
            // Events raised while the user is still dragging are skipped, so a drag logs once, at
            // its final value.
            if (!e.getValueIsAdjusting()) {
                // The far edge of the visible window over the maximum; for example, value 300,
                // visible amount 200 and maximum 1000 give (300 + 200) / 1000 = 0.5.
                final double total = (double) (e.getValue() +
                                               adjustable.getVisibleAmount()) /
                                     adjustable.getMaximum();
                final String percentString = percentFormat.format(total);

                if (adjustable.getOrientation() ==
                        Adjustable.VERTICAL) {
                    logger.info(strings[1] +
                                percentString + strings[2] + bar.getName() +
                                "");
                } else {
                    logger.info(strings[0] +
                                percentString + strings[2] + bar.getName() +
                                "");
                }
            }
        }

        // Arming comes after the logging check, which is why the first visible event is only
        // recorded and not logged.
        if (bar.isVisible()) {
            hasScrolled = true;
        }
    }
}
