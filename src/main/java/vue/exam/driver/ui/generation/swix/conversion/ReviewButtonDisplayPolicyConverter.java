/*
 * Maps an attribute value onto a ReviewButtonDisplayPolicy constant by upper-casing it and
 * matching the enum name. A null value or a name with no matching constant yields
 * NO_ITEMS_REQUIRED. An unmatched name is logged as a warning instead of failing the conversion,
 * so a bad template still produces a policy.
 */
package vue.exam.driver.ui.generation.swix.conversion;

import java.util.Locale;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.swixml.Converter;
import org.swixml.Localizer;

import vue.exam.driver.ui.generation.templating.model.review.ReviewButtonDisplayPolicy;

public class ReviewButtonDisplayPolicyConverter implements Converter {

    private static final String messagePrefix;

    private static final Category log;

    static {
        messagePrefix = decode("");
        log = Logger.getLogger(ReviewButtonDisplayPolicyConverter.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object convert(Class type, Attribute attribute, Localizer localizer) throws Exception {
        // Default returned when the value is null or no constant matches.
        ReviewButtonDisplayPolicy result = ReviewButtonDisplayPolicy.NO_ITEMS_REQUIRED;

        String value = attribute.getValue();
        if (value != null) {
            try {
                // Locale.ROOT keeps upper-casing independent of the default locale, so a value
                // such as "title" cannot pick up locale-specific letters like a dotted capital I.
                result = ReviewButtonDisplayPolicy.valueOf(value.toUpperCase(Locale.ROOT));
            }
            catch (IllegalArgumentException e) {
                // The warning text is the prefix, the raw value and a closing quote character.
                log.warn(messagePrefix + value + '"');
            }
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    public Class<ReviewButtonDisplayPolicy> convertsTo() {
        return ReviewButtonDisplayPolicy.class;
    }

    /** Unmasks a string constant by flipping each character with a five-value key. */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // Key by position modulo 5 is 31, 14, 78, 94, then 27; e.g. index 4 gives key 27.
            switch (index % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[index] ^= key;
        }
        return new String(chars).intern();
    }
}
