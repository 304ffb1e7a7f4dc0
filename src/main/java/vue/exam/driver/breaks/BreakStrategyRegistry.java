/*
 * Sends each event to a processor chosen by the event's exact name, from one static table shared
 * by all instances. An instance starts inactive. activate and deactivate flip a flag, and that
 * flag alone decides accepts. handle throws if the registry is inactive or the name has no entry.
 * Otherwise it logs and returns the chosen processor's result.
 */
package vue.exam.driver.breaks;

import com.vue.util.Validator;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.state.Event;

/**
 * Routes events to a processing strategy based on the event name.
 */
public final class BreakStrategyRegistry implements BreakPolicy
{
    // encoded message strings
    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    private static final Category log = Logger.getLogger(BreakStrategyRegistry.class);

    /**
     * Built once in the static initializer and shared by every registry instance.
     */
    private static final Map<String, EventProcessor> handlers;

    static
    {
        handlers = new HashMap<String, EventProcessor>(8);
        {
            // preserve original state event
            final EventProcessor preserver =
                    new OriginalStatePreserver(
                            new PassThroughProcessor(null));

            // Most names map to the same preserver instance, so their results carry the input
            // event's original state.
            handlers.put(decode(""), preserver);
            handlers.put(decode(""), preserver);
            // This DispatchingProcessor is given the handlers map itself while the map is still
            // being filled.
            handlers.put(decode(""), new DispatchingProcessor(handlers));
            handlers.put(decode(""), preserver);
            handlers.put(decode(""), preserver);
            handlers.put(decode(""), preserver);
            handlers.put(decode(""), preserver);
            handlers.put(decode(""), preserver);
            handlers.put(decode(""), preserver);
            handlers.put(decode(""), preserver);
            handlers.put(decode(""), preserver);
            handlers.put(decode(""), preserver);
            handlers.put(decode(""), new DispatchingProcessor(handlers));
            handlers.put(decode(""), preserver);
        }
    }

    /**
     * False by default, so a new registry accepts nothing until activate is called.
     */
    private boolean active;

    /* (non-Javadoc)
     * @see vue.exam.driver.breaks.BreakPolicy#describe()
     */
    @Override
    public String describe()
    {
        return strings[0];
    }

    /* (non-Javadoc)
     * @see vue.exam.driver.breaks.BreakPolicy#accepts(vue.exam.core.state.Event)
     */
    @Override
    public boolean accepts(final Event event)
    {
        Validator.notNull(strings[1], event);

        // The event's name plays no part here; an unmapped name passes accepts and only fails in
        // handle.
        return active;
    }

    /* (non-Javadoc)
     * @see vue.exam.driver.breaks.BreakPolicy#activate()
     */
    @Override
    public void activate()
    {
        active = true;

    }

    /* (non-Javadoc)
     * @see vue.exam.driver.breaks.BreakPolicy#deactivate()
     */
    @Override
    public void deactivate()
    {
        active = false;
    }

    /* (non-Javadoc)
     * @see vue.exam.driver.breaks.BreakPolicy#handle(vue.exam.core.state.Event)
     */
    @Override
    public Event handle(final Event event)
    {
        Validator.notNull(strings[1], event);

        if (!accepts(event))
        {
            throw new IllegalStateException(strings[4]);
        }

        // The lookup is an exact, case-sensitive HashMap match on the event name.
        final EventProcessor handler = handlers.get(event.getName());
        if (handler == null)
        {
            // The exception message ends with the unmatched event name.
            throw new IllegalStateException(strings[2] + event.getName());
        }

        log.info(strings[3]);
        return handler.transform(event);
    }

    // single-character strings get an extra XOR before the rotating five-value key
    private static String decode(final String encoded)
    {
        final char[] chars = encoded.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x5F;
        }
        for (int i = 0; i < chars.length; i++)
        {
            final int key;
            switch (i % 5)
            {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the pooled canonical instance of the decoded text.
        return new String(chars).intern();
    }
}
