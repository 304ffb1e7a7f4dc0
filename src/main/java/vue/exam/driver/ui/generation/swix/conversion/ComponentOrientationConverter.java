/*
 * Maps a trimmed attribute value to ComponentOrientation.LEFT_TO_RIGHT or RIGHT_TO_LEFT through a
 * static CaseInsensitiveMap filled with two decoded keys when the class loads; convertsTo reports
 * ComponentOrientation as the target type.
 */
package vue.exam.driver.ui.generation.swix.conversion;

import java.awt.ComponentOrientation;
import java.util.Map;

import org.jdom.Attribute;
import org.swixml.Converter;
import org.swixml.Localizer;

import vue.exam.core.util.CaseInsensitiveMap;

public class ComponentOrientationConverter
    implements Converter
{

    public ComponentOrientationConverter()
    {
    }

    /**
     * Surrounding spaces are ignored; a value matching neither key throws IllegalArgumentException
     * formatted with the value and the set of accepted keys, and a null attribute fails with
     * NullPointerException at getValue.
     */
    @Override
	public Object convert(Class cls, Attribute xmlAttr, Localizer localizer)
        throws Exception
    {
        String value = xmlAttr.getValue().trim();
        ComponentOrientation retval = orientations.get(value);
        if(retval == null)
            throw new IllegalArgumentException(String.format(errorMessage, new Object[] {
                value, orientations.keySet()
            }));
        else
            return retval;
    }

    @Override
	public Class convertsTo()
    {
        return orientationType;
    }

    // A single-char literal gets an extra xor on its only char before decoding.
    private static char[] toCharArrayXor(String string) {
        char[] ca = string.toCharArray();
        if (ca.length == 1) {
            ca[0] ^= 0x58;
        }
        return ca;
    }
    
    // Restores an encoded literal by xor-ing each char with a rotating key.
    private static String decodeString(char[] buf) {
        for (int j = 0; j < buf.length; j++) {
            int k;
            switch (j % 5) {
            case 0:
                k = 0x39;
                break;
            case 1:
                k = 0x69;
                break;
            case 2:
                k = 0x4D;
                break;
            case 3:
                k = 0x41;
                break;
            default:
                k = 0x58;
            }
            buf[j] = (char) (buf[j] ^ k);
        }
        return new String(buf).intern();
    }

    private static final Class orientationType;
    private static final Map<String, ComponentOrientation> orientations;
    private static final String errorMessage;

    static 
    {
        // The message and the map are final and set during class initialisation, so every convert
        // call sees both complete.
        errorMessage = decodeString(toCharArrayXor(""));
        orientationType = ComponentOrientation.class;
        orientations = new CaseInsensitiveMap();
        
        Map map = orientations;
        map.put(decodeString(toCharArrayXor("")), ComponentOrientation.LEFT_TO_RIGHT);
        map = orientations;
        map.put(decodeString(toCharArrayXor("")), ComponentOrientation.RIGHT_TO_LEFT);
    }
}
