package vue.exam.driver.breaks;

import com.vue.util.Validator;

/**
 * A break specification to attach to a given section position.  The attached
 * break will be taken to possibly exist at the start or the end of the given
 * section, based on the specified trigger.
 */
public final class SectionBreakSpec
{
    // encoded message strings
    private static final String[] strings = { decode(""), decode(""), decode("") };

    private final String name;
    private final int position;
    private final SectionBreakTrigger trigger;

    /**
     * Constructor.
     *
     * @param name
     * @param position
     * @param trigger
     */
    public SectionBreakSpec(final String name,
                            final int position,
                            final SectionBreakTrigger trigger)
    {
        Validator.notEmpty(strings[0], name);
        Validator.notNegative(strings[1], position);
        Validator.notZero(strings[1], position);
        Validator.notNull(strings[2], trigger);

        this.name = name;
        this.position = position;
        this.trigger = trigger;
    }

    /**
     * Getter for name.
     *
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /**
     * Getter for position.
     *
     * @return the position
     */
    public int getPosition()
    {
        return position;
    }

    /**
     * Getter for trigger.
     *
     * @return the trigger
     */
    public SectionBreakTrigger getTrigger()
    {
        return trigger;
    }

    // XORs each character with a rotating five-value key
    private static String decode(final String encoded)
    {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            final int key;
            switch (i % 5)
            {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
