/*
 * Builds LayoutUpdate models that share four collaborators fixed at construction. The constructor
 * checks each collaborator with Validator.notNull and then stores it, and createModel passes all
 * four to a new LayoutUpdate on every call. As a result, every model made by one factory uses the
 * same AppLog, SWIX factories and resources. The static block fills the strings table whose
 * entries are passed as the first argument of those checks. A class's static initialiser runs
 * before any constructor, so the table is complete when the constructor reads it.
 */
package vue.exam.driver.ui.generation.templating.model;

import com.vue.util.Validator;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.dialog.AppLog;
import vue.exam.driver.ui.generation.swix.SwixFactory;
import vue.exam.driver.ui.generation.swix.SwixPanelFactory;

public final class DialogModelFactory {

    private final AppLog dialogs;
    private final SwixFactory swixFactory;
    private final SwixPanelFactory swixPanelFactory;
    private final ResourceContainer resources;

    public DialogModelFactory(final AppLog dialogs, final SwixFactory swixFactory,
            final SwixPanelFactory swixPanelFactory,
            final ResourceContainer resources) {

        // Each check passes one strings entry first and the matching argument second, and all four
        // run before any field is assigned.
        Validator.notNull(strings[0], dialogs);
        Validator.notNull(strings[1], swixFactory);
        Validator.notNull(strings[2], swixPanelFactory);
        Validator.notNull(strings[3], resources);

        this.dialogs = dialogs;
        this.swixFactory = swixFactory;
        this.swixPanelFactory = swixPanelFactory;
        this.resources = resources;
    }

    /**
     * Nothing is cached: each call returns a distinct LayoutUpdate, so a caller that needs one
     * shared model must keep the one it got.
     */
    public LayoutUpdate createModel() {
        return new LayoutUpdate(
                dialogs,
                swixFactory,
                swixPanelFactory,
                resources);
    }

    /**
     * Four-slot table, filled once by the static block and read only by the constructor's null
     * checks.
     */
    private static final String[] strings;

    // Decodes the XOR-obfuscated string constants, one entry per pass.
    static {
        final String[] table = new String[4];
        int index = 0;
        String encoded = "";
        // The state variable orders the passes: state -1 takes the default branch and stores slot
        // 0, then states 0, 1 and 2 store slots 1, 2 and 3. State 2 leaves the outer loop, so
        // there are four passes in all and index always names the slot for the current pass.
        int state = -1;
        decode:
        while (true) {
            final int current = state;
            final char[] chars = encoded.toCharArray();
            final int length = chars.length;
            int pos = 0;
            int mode = length == 1 ? 0 : 1;
            while (true) {
                if (mode == 0) {
                    int at = pos;
                    while (true) {
                        final char ch = chars[at];
                        final int key;
                        // The key cycles with position mod 5 through five fixed values; for
                        // example, position 7 gives 7 % 5 = 2 and so key 66. Positions 2 and 7
                        // therefore share a key.
                        switch (pos % 5) {
                            case 0:
                                key = 72;
                                break;
                            case 1:
                                key = 90;
                                break;
                            case 2:
                                key = 66;
                                break;
                            case 3:
                                key = 74;
                                break;
                            default:
                                key = 115;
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
                    // Interning makes equal results share one String instance with any other
                    // interned copy.
                    final String decoded = new String(chars).intern();
                    switch (current) {
                        case 0:
                            table[index] = decoded;
                            index = 2;
                            encoded = "";
                            state = 1;
                            continue decode;
                        case 1:
                            table[index] = decoded;
                            index = 3;
                            encoded = "";
                            state = 2;
                            continue decode;
                        case 2:
                            table[index] = decoded;
                            break decode;
                        default:
                            table[index] = decoded;
                            index = 1;
                            encoded = "";
                            state = 0;
                            continue decode;
                    }
                }
                mode = 0;
            }
        }
        strings = table;
    }
}
