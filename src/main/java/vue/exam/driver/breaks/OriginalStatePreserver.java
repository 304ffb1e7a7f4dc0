/*
 * Wraps another EventProcessor so that its output always keeps the input event's original state.
 * transform calls the delegate first, then sets the input's original state on the returned event.
 * That overwrites any original state the delegate chose. The returned event is changed in place
 * rather than copied.
 */
package vue.exam.driver.breaks;

import com.vue.util.Validator;

import vue.exam.core.state.Event;

/**
 * An EventProcessor that transforms an event through a delegate, preserving
 * the 'originalState' field from the original event.
 */
public final class OriginalStatePreserver implements EventProcessor
{
    // encoded message strings
    private static final String[] strings = { decode(""), decode("") };

    private final EventProcessor delegate;

    /**
     * Constructor.
     *
     * @param delegate
     */
    public OriginalStatePreserver(final EventProcessor delegate)
    {
        // A null delegate is rejected at construction, so transform never calls through a null
        // reference.
        Validator.notNull(strings[0], delegate);
        this.delegate = delegate;
    }

    /* (non-Javadoc)
     * @see vue.exam.driver.breaks.EventProcessor#process(vue.exam.core.state.Event)
     */
    @Override
    public Event transform(final Event event)
    {
        Validator.notNull(strings[1], event);
        final Event newEvent = delegate.transform(event);
        // This must run after the delegate; copying before would let the delegate's own original
        // state survive.
        newEvent.setOriginalState(event.getOriginalState());

        return newEvent;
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
                    key = 100;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the pooled canonical instance of the decoded text.
        return new String(chars).intern();
    }
}
