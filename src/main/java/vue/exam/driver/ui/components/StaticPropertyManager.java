/*
 * Implements PropertyManager with a fixed answer set. getProperty returns a value for four
 * recognised keys and null for every other key. Key and value strings come from the propertyNames
 * table, which the static initializer builds. getURLProperty reuses getProperty and parses the
 * result as a URL.
 */
package vue.exam.driver.ui.components;

import java.net.MalformedURLException;
import java.net.URL;

import org.faceless.pdf2.PropertyManager;
import org.jetbrains.annotations.Nullable;

public class StaticPropertyManager implements PropertyManager {
    /**
     * Six strings: indexes 1, 2, 3 and 5 are keys, while indexes 0 and 4 are values returned for
     * keys 2 and 5.
     */
    private static final String propertyNames[];

    @Override // org.faceless.pdf2.PropertyManager
    @Nullable
    public String getProperty(String key) {
        // Calling equals on the table entry lets a null key fall through every check and return
        // null.
        if (propertyNames[5].equals(key)) {
            return propertyNames[4];
        }
        if (propertyNames[1].equals(key)) {
            // Two keys return the decimal strings "135" and "100" rather than table entries.
            return Integer.toString(135);
        }
        if (propertyNames[2].equals(key)) {
            return propertyNames[0];
        }
        if (propertyNames[3].equals(key)) {
            return Integer.toString(100);
        }
        return null;
    }

    static {
        // XOR-decodes the obfuscated property strings
        String[] encoded = {"", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        // Each string is XORed character by character with five keys chosen by index modulo 5,
        // then interned.
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 9;
                        break;
                    case 1:
                        key = 121;
                        break;
                    case 2:
                        key = 49;
                        break;
                    case 3:
                        key = 92;
                        break;
                    default:
                        key = 29;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        propertyNames = decoded;
    }

    @Nullable
    public URL getURLProperty(String key) throws MalformedURLException {
        String prop = getProperty(key);
        if (prop == null) {
            return null;
        }
        // Any non-null property is parsed as a URL. The numeric answers such as "135" have no
        // protocol, so asking for them here throws MalformedURLException.
        return new URL(prop);
    }
}
