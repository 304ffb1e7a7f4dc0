/*
 * Selects, when run, the first tab whose component name matches tabName ignoring case. It then
 * marks that name as shown in the BlockTracker. SplitCompositeLayout names each tab's scroll pane
 * after its block, which is what the names are matched against. A match at index 0 is also logged,
 * and if nothing matches, nothing changes.
 */
package vue.exam.driver.ui.layout;

import javax.swing.JTabbedPane;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.driver.ui.BlockTracker;

public class TabSelector implements Runnable {
    private static final Category logger;
    private final String tabName;
    private final JTabbedPane tabbedPane;
    private final BlockTracker blockTracker;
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
                    key = 107;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 16;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

    static {
        // strings[1] is the log message's prefix before the tab name and strings[0] its suffix.
        strings = new String[] { decode(""), decode("") };
        logger = Logger.getLogger(TabSelector.class);
    }

    public TabSelector(final String tabName,
                       final JTabbedPane tabbedPane,
                       final BlockTracker blockTracker) {
        this.tabName = tabName;
        this.tabbedPane = tabbedPane;
        this.blockTracker = blockTracker;
    }

    @Override
    public void run() {
        // Only the first matching tab is used; the loop breaks right after it.
        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            final String name = tabbedPane.getComponentAt(i).getName();

            if (name.equalsIgnoreCase(tabName)) {
                // Only a match on the first tab is logged; matches at other indexes are selected
                // silently.
                if (i == 0) {
                    logger.info(strings[1] +
                                tabName + strings[0]);
                }

                tabbedPane.setSelectedIndex(i);
                // The component's own name is passed rather than tabName, so the tracker gets the
                // name as the tab was registered, whatever case tabName used.
                blockTracker.setShown(name, true);
                break;
            }
        }
    }
}
