/*
 * Defines the three selection modes (none, single, multiple) as a closed set on top of
 * SelectorEnumeration. Each mode carries an empty XML value, a label taken from the decoded
 * strings array, and two booleans. The static list VALUES backs both values() and fromString
 * lookup.
 */
package vue.exam.driver;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import vue.type.SelectorEnumeration;

public final class SelectionMode extends SelectorEnumeration {
    /**
     * Obfuscated string constants.
     */
    static private final String[] strings;
    static {
        strings = new String[3];
        int k; // index for last string
        k = 0;
        strings[k++] = decodeString("");
        strings[k++] = decodeString("");
        strings[k] = decodeString("");
    }

    /**
     * At most one of the two flags is true per mode: NONE has both false, SINGLE sets single,
     * MULTIPLE sets multiple.
     */
    public static final SelectionMode
            NONE = new SelectionMode("", strings[0], false, false),
            SINGLE = new SelectionMode("", strings[2], false, true),
            MULTIPLE = new SelectionMode("", strings[1], true, false);

    private final boolean multiple;

    private final boolean single;

    /**
     * Must be declared after the constants so that it captures them rather than nulls. Its order
     * NONE, SINGLE, MULTIPLE is the order of values() and of the fromString search.
     */
    private static final List<SelectionMode> VALUES = Arrays.asList(NONE, SINGLE, MULTIPLE);

    private SelectionMode(String xmlValue, String label, boolean multiple, boolean single) {
        super(xmlValue, label);
        this.multiple = multiple;
        this.single = single;
    }

    /**
     * Read-only view, so callers cannot reorder or extend the set of modes.
     */
    public static List<SelectionMode> values() {
        return Collections.unmodifiableList(VALUES);
    }

    public boolean getSingle() {
        return single;
    }

    public boolean getMultiple() {
        return multiple;
    }

    /**
     * Scans VALUES in order through the shared selector lookup and narrows the result to
     * SelectionMode.
     */
    public static SelectionMode fromString(String key) {
        return (SelectionMode) selectorFromString(Collections.enumeration(VALUES), key);
    }

    /**
     * Decodes a string constant by XORing every character with a repeating key.
     */
    private static String decodeString(String s) {
        // Each character is XORed with one of five keys chosen by its index modulo 5. For example,
        // index 6 gives 6 % 5 = 1, so key 22.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
