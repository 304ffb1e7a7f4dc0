package vue.exam.driver.ui.dialog;

import com.vue.util.Validator;

import java.awt.Container;

/**
 * Utility for locating the dialog that contains a component.
 */
public final class DialogFinder {

    /**
     * Returns the dialog containing the specified component.
     * @param component The child component.
     * @return The dialog.
     * @exception IllegalStateException if the dialog cannot be found.
     */
    public static RestorableDialog findDialog(final Container component) {
        boolean ex = RestorableDialog.alternateFlow;
        Validator.notNull(strings[1], component);

        final String hierarchy = component.getName();
        Container current = component;

        while (null != current) {
            if (!(RestorableDialog.class.isAssignableFrom(current.getClass()))) {
                if (!ex) {
                    current = current.getParent();
                    continue;
                }
            }
            break;
        }

        if ((null != current) && RestorableDialog.class.isAssignableFrom(current.getClass())) {
            return (RestorableDialog) current;
        }

        throw new IllegalStateException(hierarchy + strings[0]);
    }

    /**
     * Hidden constructor for this utility class.
     */
    private DialogFinder() {
        super();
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
                        j = 0x1f;
                        break;
                    case 1:
                        j = 0x03;
                        break;
                    case 2:
                        j = 0x37;
                        break;
                    case 3:
                        j = 0x54;
                        break;
                    default:
                        j = 0x71;
                        break;
                }
                t[i][k] ^= j;
            }

            result[i] = new String(t[i]).intern();
        }

        strings = result;
    }
}
