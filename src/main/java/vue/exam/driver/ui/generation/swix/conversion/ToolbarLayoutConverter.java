/*
 * Extends the SwiXML layout converter so that one layout name, compared in lower case, builds a
 * ToolbarLayout from an integer alignment and two integer margins; every other name goes to the
 * superclass. Tokens come from a StringTokenizer over the attribute value and are consumed in
 * order: name, alignment, then margins.
 */
package vue.exam.driver.ui.generation.swix.conversion;

import java.util.StringTokenizer;

import org.jdom.Attribute;
import org.swixml.Localizer;
import org.swixml.converters.LayoutConverter;

import vue.exam.driver.ui.layout.ToolbarLayout;

/**
 * Converts a string to a
 * {@link ToolbarLayout ToolbarLayout}.
 */
public class ToolbarLayoutConverter extends LayoutConverter {

    /**
     * Index 0 is the layout name, index 2 the tokenizer delimiters, and indices 1 and 3 the error
     * messages.
     */
    private static final String[] strings = {
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    @Override
    public Object convert(Class classType, Attribute attribute, Localizer localizer) {

        // Delimiter characters come from strings[2]; a value with no tokens at all makes the first
        // nextToken throw NoSuchElementException.
        StringTokenizer st = new StringTokenizer(attribute.getValue(), strings[2]);
        // read the layout name
        String name = st.nextToken().trim();
        if (name != null) {
            name = name.toLowerCase();

            // any other layout is handled by the superclass
            if (!strings[0].equals(name))
                return super.convert(classType, attribute, localizer);

            // now parse the arguments, starting with the alignment
            if (st.hasMoreTokens()) {

                // first token as an alignment
                final String token = st.nextToken();
                int alignment;
                try {
                    // A token that ArgumentUtil cannot parse is wrapped in a RuntimeException
                    // carrying strings[1] and the original cause.
                    alignment = ArgumentUtil.parseInteger(token, localizer);
                }
                catch (Exception e) {
                    throw new RuntimeException(strings[1], e);
                }

                // Remaining tokens become margins; at least two are required and only the first
                // two are used, e.g. margins {4, 2, 7} give ToolbarLayout(alignment, 4, 2).
                int[] margins = ArgumentUtil.parseIntTokens(st);
                if (margins.length < 2)
                    throw new IllegalArgumentException(strings[3]);

                return new ToolbarLayout(alignment, margins[0], margins[1]);
            }
        }

        // Reached when the matching name has no tokens after it.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class convertsTo() {
        // Returns the same target class as LayoutConverter.
        return super.convertsTo();
    }

    /** Unmasks a string constant by flipping each character with a five-value key. */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // Key by position modulo 5 is 2, 19, 61, 112, then 70; e.g. index 7 gives 7 % 5 = 2
            // and key 61.
            switch (index % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[index] ^= key;
        }
        return new String(chars).intern();
    }

}
