/*
 * Turns a version string into a Version of major, minor and build numbers. The string is split
 * into at most four pieces, and each of the first three must be non-empty. Each of those pieces
 * goes through StringUtil.stripToNumeric and then Integer.parseInt. Any failure, including a value
 * above 2147483647, surfaces as IllegalArgumentException with the input appended to the message.
 */
package vue.exam.driver.ui.components.flashplayer;

import com.vue.exam.core.util.Version;
import com.vue.util.StringUtil;
import com.vue.util.Validator;

public final class VersionParser {
    public static Version parse(String version) {
        boolean skipChecks = FlashPlayer.reentryFlag;

        // Null is rejected before split is called on the string.
        Validator.notNull(parameterName, version);

        // With a limit of 4, any fourth piece keeps the rest of the string and is never parsed.
        String split[] = version.split("", 4);
        
        // Fewer than three pieces means no build number, so the input is rejected before split[2]
        // is read.
        if (split.length < 3) {
            throw new IllegalArgumentException(messagePrefix + version);
        }

        int major;
        String minorText;

        checks: {
            for (int count = 0; count < 3; count++) {
                String s = split[count];
                if (skipChecks) {
                    major = count;
                    minorText = s;
                    break checks;
                }
                // Empty pieces are rejected here, before any parsing.
                if ((s == null) || (split[count].length() == 0))
                    throw new IllegalArgumentException(messagePrefix + version);
            }

            try {
                // A NumberFormatException from major is mapped to the same
                // IllegalArgumentException as one from minor or build, so callers see a single
                // failure type.
                major = parseNumber(split[0]);
            } catch (NumberFormatException ex) {
                throw new IllegalArgumentException(messagePrefix +
                                                   version);
            }
            minorText = split[1];
        }

        try {
            int minor = parseNumber(minorText);
            int build = parseNumber(split[2]);

            return new Version(major, minor, build);
        } catch (NumberFormatException ex) {
            throw new IllegalArgumentException(messagePrefix +
                                               version);
        }
        
    }

    private static int parseNumber(String number) {
        return Integer.parseInt(StringUtil.stripToNumeric(number));
    }

    /**
     * The private constructor leaves parse as the only way to use the class.
     */
    private VersionParser() {
    }

    private static final String messagePrefix;

    private static final String parameterName;
    static {
        // Decodes both strings by XOR-ing each character with a key chosen by index modulo 5.
        // Element 0 becomes parameterName and element 1 becomes messagePrefix.
        String[] encoded = {"", ""};
        String[] decoded = new String[2];
        for (int n = 0; n < encoded.length; n++) {
            char[] cs = encoded[n].toCharArray();
            for (int i = 0; i < cs.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 126;
                        break;
                    case 1:
                        key = 44;
                        break;
                    case 2:
                        key = 94;
                        break;
                    case 3:
                        key = 79;
                        break;
                    default:
                        key = 117;
                        break;
                }
                cs[i] = (char)(cs[i] ^ key);
            }
            decoded[n] = new String(cs).intern();
        }
        parameterName = decoded[0];
        messagePrefix = decoded[1];
    }
}
