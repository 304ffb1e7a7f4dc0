/*
 * Looks up help text in a String-valued resource map that the constructor loads once from the
 * resource container under a fixed resource key. Each lookup uses the given object directly as the
 * map key.
 */
package vue.exam.driver.accessibility;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

import vue.exam.core.resource.TestDeliveryResourceContainer;

public class HelpTextProvider {

    private final Map<String, String> resources;

    private final static String resourceKey = decode("");

    public HelpTextProvider(TestDeliveryResourceContainer container) {
        resources = container.getResources(resourceKey, String.class);
    }

    @Nullable
    public String getHelpText(@Nullable Object component) {
        // A null component yields null without touching the map, and an object that is not a key
        // in the map also yields null.
        return component == null ? null : resources.get(component);
    }

    /** Reverses the obfuscation applied to the string constants of this class. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
