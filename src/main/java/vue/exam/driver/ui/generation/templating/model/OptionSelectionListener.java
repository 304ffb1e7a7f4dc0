/*
 * Closes a named AppLog dialog when an option button is chosen, then stops listening. On selection
 * it first detaches itself from the NavigatorDialog and then asks AppLog to close the dialog named
 * by option. Detaching first means later selections on the same navigator no longer reach this
 * instance. The static block computes the single message string that both constructor checks
 * receive.
 */
package vue.exam.driver.ui.generation.templating.model;

import com.vue.util.Validator;

import javax.swing.JButton;

import vue.exam.core.ui.ValidatedInputSource;
import vue.exam.driver.ui.dialog.AppLog;
import vue.exam.driver.ui.dialog.NavigatorDialog;

class OptionSelectionListener implements ValidatedInputSource {

    private final AppLog dialogs;
    private final NavigatorDialog navigator;
    private final String option;

    private OptionSelectionListener(
            final NavigatorDialog navigator,
            final AppLog dialogs,
            final String option) {

        // Only navigator and dialogs are checked; option is stored as given and later passed to
        // dialogs.close unchanged.
        Validator.notNull(message, navigator);
        Validator.notNull(message, dialogs);

        this.navigator = navigator;
        this.dialogs = dialogs;
        this.option = option;
    }

    @Override
    public void optionSelected(final JButton selection) {

        // The chosen button is not inspected, so every selection leads to the same detach and
        // close.
        navigator.removeOptionListener(this);
        dialogs.close(option);
    }

    /**
     * Same-package entry point that delegates to the private constructor.
     */
    OptionSelectionListener(final NavigatorDialog navigator, final AppLog dialogs, final String option,
            final OptionSelectionAccess access) {
        this(navigator, dialogs, option);
    }

    private static final String message;

    // Decodes the XOR-obfuscated string constant.
    static {
        // A single pass of the position-keyed scheme used elsewhere: each char is XORed with one
        // of five keys chosen by position mod 5, and the result is interned.
        final char[] chars = "".toCharArray();
        final int length = chars.length;
        int pos = 0;
        int mode = length == 1 ? 0 : 1;
        String decoded;
        while (true) {
            if (mode == 0) {
                int at = pos;
                while (true) {
                    final char ch = chars[at];
                    final int key;
                    switch (pos % 5) {
                        case 0:
                            key = 60;
                            break;
                        case 1:
                            key = 17;
                            break;
                        case 2:
                            key = 72;
                            break;
                        case 3:
                            key = 44;
                            break;
                        default:
                            key = 66;
                            break;
                    }
                    chars[at] = (char) (ch ^ key);
                    pos++;
                    if (length != 0) {
                        break;
                    }
                    at = length;
                }
                mode = 1;
                continue;
            }
            if (length <= pos) {
                decoded = new String(chars).intern();
                break;
            }
            mode = 0;
        }
        message = decoded;
    }
}
