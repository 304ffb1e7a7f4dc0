/*
 * Helpers that turn SwiXml attribute text into converter inputs: pulling the argument list out of
 * a value written with parentheses, keeping the integer tokens of a tokenizer, and parsing an
 * integer directly or through SwiXml's PrimitiveConverter. The strings table and the shared empty
 * array are filled in the static initializer.
 */
package vue.exam.driver.ui.generation.swix.conversion;

import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.util.StringTokenizer;

import org.jdom.Attribute;
import org.swixml.Localizer;
import org.swixml.converters.PrimitiveConverter;

public final class ArgumentUtil
{

    /**
     * Only the text between the first '(' and the last ')' is split; a value lacking either
     * parenthesis yields noArgs, and inner text that fails the strings[1] pattern is split on the
     * empty pattern rather than on strings[2].
     */
    static String[] splitArguments(Attribute xmlAttr)
    {
        Validator.notNull(strings[3], xmlAttr);
        String value = xmlAttr.getValue();
        int parStart = value.indexOf('(');
        int parEnd = value.lastIndexOf(')');
        if(parStart == -1 || parEnd == -1)
            return noArgs;
        // If ')' comes before '(' the start index passes the end and substring throws
        // StringIndexOutOfBoundsException.
        String args = value.substring(parStart + 1, parEnd);
        if(args.matches(strings[1]))
            return args.split(strings[2]);
        else
            return args.split("");
    }

    /**
     * Keeps only tokens that parse as integers after trimming, in order: for "1", "x", "3" the
     * buffer has three slots, j ends at 2 and the copy returns [1, 3]; a null tokenizer gives an
     * empty array.
     */
    static int[] parseIntTokens(StringTokenizer st)
    {
        int i = IconResourceConverter.counter;
        int ret[] = new int[st != null ? st.countTokens() : 0];
        int j = 0;
        int size;
        while(true)
        {
            if(st != null)
            {
                size = st.hasMoreTokens() ? 1 : 0;
                if(i != 0)
                    break;
                if(size != 0)
                {
                    // Tokens that are not integers are skipped.
                    try
                    {
                        ret[j] = Integer.parseInt(st.nextToken().trim());
                        j++;
                    }
                    catch (NumberFormatException nfe)
                    {
                    }
                    continue;
                }
            }
            size = j;
            break;
        }
        int retval[] = new int[size];
        System.arraycopy(ret, 0, retval, 0, j);
        return retval;
    }

    static int parseInteger(String value, Localizer localizer)
        throws Exception
    {
        if(StringUtil.isNumeric(value))
        {
            Integer integer = Integer.valueOf(value);
            if(IconResourceConverter.counter == 0)
                return integer;
        }
        // Values StringUtil.isNumeric rejects go through PrimitiveConverter, and its result is
        // read back through toString, so that converter's failures propagate to the caller.
        return Integer.valueOf(PrimitiveConverter.conv(null, new Attribute(strings[0], value), localizer).toString());
    }

    static 
    {
        strings = new String[] {
            decodeString("".toCharArray()),
            decodeString("".toCharArray()),
            decodeString("".toCharArray()),
            decodeString("".toCharArray())
        };
        noArgs = new String[0];
    }
    
    // Restores an encoded literal by xor-ing each char with a rotating key.
    private static String decodeString(char[] buf) {
        for (int j = 0; j < buf.length; j++) {
            int k;
            switch (j % 5) {
            case 0:
                k = 0x6b;
                break;
            case 1:
                k = 0x55;
                break;
            case 2:
                k = 0x48;
                break;
            case 3:
                k = 0x66;
                break;
            default:
                k = 0x4d;
            }
            buf[j] = (char) (buf[j] ^ k);
        }
        // Interning makes equal decoded literals share one String instance.
        return new String(buf).intern();
    }

    static final String noArgs[];
    private static final String strings[];
}
