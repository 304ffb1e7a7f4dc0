/*
 * Computes a font weight for a styled text document by looking up each element's font in a fixed
 * table. The static initializer first builds fontKey, then creates the map, then fills it.
 * findMaxFontWeight walks every element, turns its attributes into a FontDescriptor of lowercased
 * family, style code and point size, and keeps the largest weight found. Fonts missing from the
 * table count as 0.
 */
package vue.exam.driver.ui.components;

import com.vue.exam.driver.ui.swing.text.FontDescriptor;
import com.vue.exam.driver.ui.swing.text.StyledTextDocument;

import java.awt.Font;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.StyleConstants;

public final class DocumentFontLookup {
    /**
     * Single family string used for every table entry; only elements whose family, lowercased in
     * the English locale, equals it can score above 0.
     */
    private static final String fontKey;
    /**
     * Maps (family, style, size) to a small weight; styles are 0 for plain, Font.BOLD (1) or
     * Font.ITALIC (2).
     */
    private static final Map<FontDescriptor, Integer> fontWeights;
    /**
     * Must run after fontKey and fontWeights are assigned; the static block calls it last. Sizes
     * not listed for a style have no entry and score 0. For example, plain 35 is absent while bold
     * 35 and italic 35 map to 1, and italic 96 and 100 are the only entries of weight 3.
     */
    private static void registerFontWeights() {
        fontWeights.put(new FontDescriptor(fontKey, 0, 31), 2);
        fontWeights.put(new FontDescriptor(fontKey, 0, 36), 2);
        fontWeights.put(new FontDescriptor(fontKey, 0, 37), 1);
        fontWeights.put(new FontDescriptor(fontKey, 0, 40), 1);
        fontWeights.put(new FontDescriptor(fontKey, 0, 41), 1);
        fontWeights.put(new FontDescriptor(fontKey, 0, 45), 1);
        fontWeights.put(new FontDescriptor(fontKey, 0, 51), 1);
        fontWeights.put(new FontDescriptor(fontKey, 0, 55), 1);
        fontWeights.put(new FontDescriptor(fontKey, 0, 56), 1);
        fontWeights.put(new FontDescriptor(fontKey, 0, 59), 1);
        fontWeights.put(new FontDescriptor(fontKey, 0, 60), 1);
        fontWeights.put(new FontDescriptor(fontKey, 0, 61), 1);
        fontWeights.put(new FontDescriptor(fontKey, 0, 64), 1);
        fontWeights.put(new FontDescriptor(fontKey, 0, 65), 1);
        fontWeights.put(new FontDescriptor(fontKey, 0, 68), 1);
        fontWeights.put(new FontDescriptor(fontKey, 0, 69), 1);
        fontWeights.put(new FontDescriptor(fontKey, 0, 70), 1);
        fontWeights.put(new FontDescriptor(fontKey, 0, 71), 1);
        fontWeights.put(new FontDescriptor(fontKey, 0, 72), 1);
        fontWeights.put(new FontDescriptor(fontKey, 0, 73), 1);
        fontWeights.put(new FontDescriptor(fontKey, 0, 75), 1);
        fontWeights.put(new FontDescriptor(fontKey, 0, 76), 1);
        fontWeights.put(new FontDescriptor(fontKey, 0, 77), 1);
        fontWeights.put(new FontDescriptor(fontKey, 0, 78), 1);
        fontWeights.put(new FontDescriptor(fontKey, 0, 79), 1);
        fontWeights.put(new FontDescriptor(fontKey, 0, 80), 1);
        fontWeights.put(new FontDescriptor(fontKey, 0, 81), 1);
        fontWeights.put(new FontDescriptor(fontKey, 0, 83), 1);
        fontWeights.put(new FontDescriptor(fontKey, 0, 84), 1);
        fontWeights.put(new FontDescriptor(fontKey, 0, 85), 1);
        fontWeights.put(new FontDescriptor(fontKey, 0, 87), 2);
        fontWeights.put(new FontDescriptor(fontKey, 0, 88), 1);
        fontWeights.put(new FontDescriptor(fontKey, 0, 89), 1);
        fontWeights.put(new FontDescriptor(fontKey, 0, 91), 1);
        fontWeights.put(new FontDescriptor(fontKey, 0, 92), 2);
        fontWeights.put(new FontDescriptor(fontKey, 0, 93), 1);
        fontWeights.put(new FontDescriptor(fontKey, 0, 95), 1);
        fontWeights.put(new FontDescriptor(fontKey, 0, 96), 2);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 35), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 36), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 40), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 41), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 44), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 45), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 49), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 51), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 55), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 56), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 59), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 60), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 61), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 64), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 65), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 68), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 69), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 71), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 72), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 73), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 74), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 75), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 76), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 77), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 78), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 79), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 80), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 81), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 82), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 83), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 84), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 85), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 86), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 87), 2);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 88), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 89), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 90), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 91), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 92), 2);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 93), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 95), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.BOLD, 96), 2);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 31), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 35), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 36), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 40), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 41), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 44), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 45), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 49), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 51), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 55), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 56), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 59), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 60), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 61), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 64), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 65), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 68), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 69), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 71), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 72), 2);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 73), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 75), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 76), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 77), 2);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 79), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 80), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 81), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 83), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 84), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 85), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 87), 2);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 88), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 89), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 91), 2);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 92), 2);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 93), 1);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 95), 2);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 96), 3);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 100), 3);
        fontWeights.put(new FontDescriptor(fontKey, Font.ITALIC, 102), 2);
    }

    static {
        // XOR-decodes the obfuscated font key
        char[] chars = "".toCharArray();
        // Each character is XORed with one of five keys chosen by its index modulo 5, so the key
        // sequence repeats every five characters.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the pooled String instance for this value.
        fontKey = new String(chars).intern();
        // Assigned before registerFontWeights runs, because that method writes straight into this
        // map.
        fontWeights = new HashMap();
        registerFontWeights();
    }

    /**
     * A missing descriptor gives 0 instead of null, which keeps the running maximum in
     * findMaxFontWeight at 0 or above.
     */
    private static int getWeight(FontDescriptor fd) {
        Integer weighti = fontWeights.get(fd);
        return weighti == null ? 0 : weighti.intValue();
    }

    /**
     * Visits the root and all descendants in document order through ElementIterator. Returns 0 for
     * a document where no element matches the table.
     */
    public static int findMaxFontWeight(StyledTextDocument doc) {
        int maxWeight = 0;
        Element root = doc.getDefaultRootElement();
        ElementIterator it = new ElementIterator(root);
        while (true) {
            Element e = it.next();
            if (e == null) {
                break;
            }
            AttributeSet as = e.getAttributes();
            String ff = StyleConstants.getFontFamily(as);
            // An element with no family of its own takes the family from its resolve parent.
            if (ff == null) {
                ff = StyleConstants.getFontFamily(as.getResolveParent());
            }
            int fs = 0;
            // Italic is checked first, so bold italic text is looked up as italic. For example,
            // bold italic size 35 gives italic 35 and weight 1.
            if (StyleConstants.isItalic(as)) {
                fs = 2;
            } else if (StyleConstants.isBold(as)) {
                fs = 1;
            }
            int fs2 = StyleConstants.getFontSize(as);
            if (fs2 == 0) {
                StyleConstants.getFontSize(as.getResolveParent());
            }
            // Only a positive size is looked up; an element whose size is 0 adds nothing.
            if (fs2 > 0) {
                // Worked example: an italic element at size 96 whose family matches fontKey looks
                // up (fontKey, 2, 96) and gets 3. The same text in bold looks up (fontKey, 1, 96)
                // and gets 2.
                maxWeight = Math.max(maxWeight, getWeight(new FontDescriptor(ff.toLowerCase(Locale.ENGLISH), Integer.valueOf(fs), Integer.valueOf(fs2))));
            }
        }
        return maxWeight;
    }
}
