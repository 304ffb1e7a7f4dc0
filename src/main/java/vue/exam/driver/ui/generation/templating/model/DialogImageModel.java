/*
 * Serves a fixed set of dialog image locations to FreeMarker templates as a read-only hash. The
 * static block builds every string once, eight locations and eight lookup keys, each through
 * toMaskedChars then unmask, and fills dialogImages so each key maps to one location wrapped in a
 * MarkupSafeScalar. get only reads that shared static map, so instances carry no state of their
 * own.
 */
package vue.exam.driver.ui.generation.templating.model;

import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateModel;

import java.util.HashMap;
import java.util.Map;

import vue.exam.core.templating.model.MarkupSafeScalar;

public final class DialogImageModel implements TemplateHashModel {

    private static final String WINDOWS_LOCATION;

    private static final String BUTTONS_LOCATION;

    private static final String IMAGES_LOCATION;

    private static final String COMMENT;

    private static final String EQUATION_EDITOR;

    private static final String EXHIBIT;

    private static final String HELP;

    private static final String SCRATCH_PAD;

    private static final String SOLUTION;

    private static final String WINDOW_MANAGER;

    private static final String SYMBOL_PICKER;

    private final static Map<String, MarkupSafeScalar> dialogImages;

    private static final String[] imageLocations;

    static {
        WINDOWS_LOCATION = unmask(toMaskedChars(""));
        BUTTONS_LOCATION = unmask(toMaskedChars(""));
        SOLUTION = unmask(toMaskedChars(""));
        SYMBOL_PICKER = unmask(toMaskedChars(""));
        IMAGES_LOCATION = unmask(toMaskedChars(""));
        HELP = unmask(toMaskedChars(""));
        SCRATCH_PAD = unmask(toMaskedChars(""));
        COMMENT = unmask(toMaskedChars(""));
        EQUATION_EDITOR = unmask(toMaskedChars(""));
        EXHIBIT = unmask(toMaskedChars(""));
        WINDOW_MANAGER = unmask(toMaskedChars(""));

        // Holds eight location strings; the puts below wrap each index from 0 to 7 exactly once,
        // in the order 5, 3, 7, 2, 6, 4, 0, 1.
        final String[] locations = new String[8];
        locations[0] = unmask(toMaskedChars(""));
        locations[1] = unmask(toMaskedChars(""));
        locations[2] = unmask(toMaskedChars(""));
        locations[3] = unmask(toMaskedChars(""));
        locations[4] = unmask(toMaskedChars(""));
        locations[5] = unmask(toMaskedChars(""));
        locations[6] = unmask(toMaskedChars(""));
        locations[7] = unmask(toMaskedChars(""));
        imageLocations = locations;

        // If two keys come out as equal strings, the later put replaces the earlier one and the
        // map ends up with fewer than eight entries.
        dialogImages = new HashMap<>(8);

        dialogImages.put(unmask(toMaskedChars("")), new MarkupSafeScalar(imageLocations[5]));
        dialogImages.put(unmask(toMaskedChars("")), new MarkupSafeScalar(imageLocations[3]));
        dialogImages.put(unmask(toMaskedChars("")), new MarkupSafeScalar(imageLocations[7]));
        dialogImages.put(unmask(toMaskedChars("")), new MarkupSafeScalar(imageLocations[2]));
        dialogImages.put(unmask(toMaskedChars("")), new MarkupSafeScalar(imageLocations[6]));
        dialogImages.put(unmask(toMaskedChars("")), new MarkupSafeScalar(imageLocations[4]));
        dialogImages.put(unmask(toMaskedChars("")), new MarkupSafeScalar(imageLocations[0]));
        dialogImages.put(unmask(toMaskedChars("")), new MarkupSafeScalar(imageLocations[1]));
    }

    @Override
    public TemplateModel get(final String imageName) {
        return dialogImages.get(imageName);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Only a one-character value has that character XORed with 0x56 here; longer or empty values
     * pass through unchanged to unmask.
     */
    private static char[] toMaskedChars(final String value) {
        final char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x56;
        }
        return chars;
    }

    private static String unmask(final char[] chars) {
        // Each character is XORed with key[index % 5], so index 7 uses key[2]; interning lets
        // equal strings share one instance.
        final int[] key = { 99, 124, 81, 83, 86 };
        int index = 0;
        while (index < chars.length) {
            chars[index] ^= key[index % 5];
            index++;
        }
        return new String(chars).intern();
    }
}
