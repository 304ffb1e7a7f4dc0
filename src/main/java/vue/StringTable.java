/*
 * Keeps a fixed key-to-value map and returns values by key, throwing for any key it does not hold.
 * The static initializer builds the map and the two parts of the missing-key message, passing
 * every string through xorChars and then xorToString first. Because of this, both the keys and the
 * values in the map are stored in their transformed form.
 */
package vue;

import java.util.HashMap;

import vue.exam.core.state.Event;

public final class StringTable {

    private static final HashMap<String, String> entries;

    public static boolean tracing;

    private static final String[] strings;

    private StringTable() {}

    /**
     * Absent keys throw a RuntimeException whose message wraps the key between the two message
     * parts, so an unknown key never yields null. When tracing is set at the moment of the call,
     * each successful lookup adds one to the shared Event.counter.
     */
    public static String lookup(String key) {
        boolean trace = tracing;
        if (!entries.containsKey(key))
            throw new RuntimeException(strings[0] + key + strings[1]);
        String val = entries.get(key);
        if (trace) {
            int count = Event.counter;
            count++;
            Event.counter = count;
        }
        return val;
    }

    // extra XOR applied to single-character strings only
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            // Combined with the rotating key applied afterwards, a one-char string's only char
            // ends up XORed with 36 and then 82, which is 118 overall.
            chars[0] ^= 36;
        }
        return chars;
    }

    // XOR each char with a five-value rotating key
    private static String xorToString(char[] buffer) {
        int len = buffer.length, i = 0;
        char[] chars = buffer;
        // Index i takes key value i % 5, so index 7 uses 91. The array's length never changes, so
        // re-reading len still visits every index exactly once.
        while (len > i) {
            chars[i] ^= switch (i % 5) {
                case 0  -> 82;
                case 1  -> 14;
                case 2  -> 91;
                case 3  -> 17;
                default -> 36;
            };
            ++i;
            len = chars.length;
        }
        // The result is interned, so equal results share one String instance.
        return new String(chars).intern();
    }

    static {
        strings = new String[2];
        strings[0] = xorToString(xorChars(""));
        strings[1] = xorToString(xorChars(""));

        entries = new HashMap<String, String>();
        entries.put(xorToString(xorChars("")), xorToString(xorChars("")));
        entries.put(xorToString(xorChars("")), xorToString(xorChars("")));
    }
}
