/*
 * Acts as a SwiXML attribute converter that turns a dotted group-and-name attribute into an icon.
 * convert splits the value with ResourceReference.parse, then hands the container and both parts
 * to the IconProvider. The provider's getType also becomes convertsTo. Container and provider are
 * fixed at construction.
 */
package vue.exam.driver.ui.generation.swix.conversion;

import com.vue.util.Validator;

import org.jdom.Attribute;
import org.swixml.Converter;
import org.swixml.Localizer;

import vue.exam.core.resource.ResourceContainer;

public class ResourceIconConverter implements Converter {

    private final ResourceContainer container;
    private final IconProvider iconProvider;
    private static final String[] strings = {
        decode(""),
        decode(""),
        decode("")
    };

    public ResourceIconConverter(ResourceContainer container, IconProvider iconProvider) {
        Validator.notNull(strings[1], container);
        Validator.notNull(strings[0], iconProvider);

        this.container = container;
        this.iconProvider = iconProvider;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object convert(Class classType, Attribute attribute, Localizer localizer) throws Exception {
        // A value without a usable dot makes parse throw IllegalArgumentException before the
        // provider is called.
        Validator.notNull(strings[2], attribute);

        ResourceReference reference = ResourceReference.parse(attribute);
        // With IconResourceConverter as provider, the group acts as the image key and the name
        // picks the resource within it.
        return iconProvider.loadIcon(container, reference.getGroup(), reference.getName());
    }

    /**
     * {@inheritDoc}
     */
    public Class convertsTo() {
        return iconProvider.getType();
    }

    /** Unmasks a string constant by flipping each character with a five-value key. */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        // Key by position modulo 5 is 64, 118, 116, 37, then 45; e.g. index 6 gives 6 % 5 = 1 and
        // key 118.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[index] ^= key;
        }
        return new String(chars).intern();
    }

}
