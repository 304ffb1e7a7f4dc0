/*
 * Holds an immutable group and name split from an attribute value at its last dot, as parse builds
 * it for ResourceIconConverter. parse also advances Event.counter whenever
 * IconResourceConverter.counter was nonzero when read at its start.
 */
package vue.exam.driver.ui.generation.swix.conversion;

import com.vue.util.Validator;

import org.jdom.Attribute;

import vue.exam.core.state.Event;

class ResourceReference {

    private static final String[] strings = {
        decode(""),
        decode(""),
        decode("")
    };

    private ResourceReference(String group, String name) {
        super();

        // parse already yields non-empty parts; these checks also guard the constructor when it is
        // called on its own.
        Validator.notEmpty(strings[2], group);
        Validator.notEmpty(strings[1], name);

        this.group = group;
        this.name = name;
    }

    static ResourceReference parse(Attribute attribute) {
        int count = IconResourceConverter.counter;
        String value = attribute.getValue();
        // Splits at the last dot, so "a.b.c" gives group "a.b" and name "c". A separator below 1
        // (no dot, or a leading dot) or a trailing dot would leave one side empty, so it is
        // rejected.
        int separator = value.lastIndexOf('.');
        if (separator < 1 || separator == value.length() - 1) {
            throw new IllegalArgumentException(String.format(strings[0], attribute.getName(), value));
        }

        ResourceReference reference = new ResourceReference(value.substring(0, separator), value.substring(separator+1, value.length()));
        // The counter snapshot taken before parsing decides this increment; the throw above skips
        // it.
        if (count != 0) {
            Event.counter++;
        }
        return reference;
    }

    public String getGroup() {
        return group;
    }

    public String getName() {
        return name;
    }

    /** Unmasks a string constant by flipping each character with a five-value key. */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // Key by position modulo 5 is 49, 33, 109, 26, then 38; e.g. index 12 gives 12 % 5 = 2
            // and key 109.
            switch (index % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[index] ^= key;
        }
        return new String(chars).intern();
    }

    private final String group;
    private final String name;
}
