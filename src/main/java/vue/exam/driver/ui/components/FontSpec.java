/*
 * Builds a java.awt.Font from a family, size and style after checking each argument. Each bad
 * argument produces an IllegalArgumentException whose text comes from the messages table. That
 * table is filled once in the static initializer.
 */
package vue.exam.driver.ui.components;

import java.awt.Font;

/**
 * Validated wrapper around a {@link Font}.
 */
public class FontSpec implements MediaSource {
    private final Font font;

    /**
     * Five message texts indexed by the failing check: 0 null size, 1 bad style prefix, 2 size
     * below 1, 3 null family, 4 empty family.
     */
    private final static String messages[];


    /**
     * Checks run in order: family null, family empty, size null, size below 1, then style. Only
     * the first failure is reported.
     */
    public FontSpec(String family, Integer size, Integer style) {
        if (family == null) {
            throw new IllegalArgumentException(messages[3]);
        }
        if (family.length() == 0) {
            throw new IllegalArgumentException(messages[4]);
        }
        if (size == null) {
            throw new IllegalArgumentException(messages[0]);
        }
        if (size < 1) {
            throw new IllegalArgumentException(messages[2]);
        }

        // Style must be exactly PLAIN, BOLD or ITALIC. The combined BOLD|ITALIC value 3 is
        // rejected with the style appended to the message. A null style throws
        // NullPointerException when it is unboxed for the comparison.
        if (style != Font.BOLD
                && style != Font.PLAIN
                && style != Font.ITALIC) {
            throw new IllegalArgumentException(messages[1] + style);
        }

        font = new Font(family, style, size);
    }

    public Font getFont() {
        return font;
    }

    static {
        // XOR-decodes the obfuscated message strings
        String[] encoded = {"", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        // Each entry is XORed character by character with five keys that cycle by index modulo 5,
        // then interned.
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 60;
                        break;
                    case 1:
                        key = 87;
                        break;
                    case 2:
                        key = 18;
                        break;
                    case 3:
                        key = 92;
                        break;
                    default:
                        key = 94;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        messages = decoded;
    }
}
