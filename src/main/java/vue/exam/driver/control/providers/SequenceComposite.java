/*
 * Chains several SequenceProviders into one sequence, taking them in the order they were added.
 * queue holds the providers not yet started, current is the one being advanced, and providers
 * keeps all of them for applyTo. advance moves the current provider forward; when that provider
 * reports END_SEQUENCE, advance pulls providers off the queue until one yields another action.
 * current() peeks in the same way without consuming the queue. Once advance returns END_SEQUENCE
 * the composite is ended, and both current() and advance then throw.
 */
package vue.exam.driver.control.providers;

import java.util.LinkedList;

import vue.exam.driver.control.sequencing.EntryPosition;
import vue.exam.driver.control.sequencing.EntryStatus;
import vue.exam.driver.control.sequencing.ItemId;
import vue.exam.driver.control.sequencing.ReviewRequest;
import vue.exam.driver.control.sequencing.SequencerAction;

public final class SequenceComposite implements SequenceProvider
{

    private final LinkedList<SequenceProvider> providers = new LinkedList<SequenceProvider>();
    /**
     * Set once current() or advance has produced an END_SEQUENCE position; from then on
     * addProvider refuses new providers.
     */
    private boolean exhausted;
    private final LinkedList<SequenceProvider> queue = new LinkedList<SequenceProvider>();
    private boolean ended;
    private final ProviderNode context;
    private SequenceProvider current;
    private static final String[] STRINGS;

    static
    {
        STRINGS = new String[] { decode(""), decode(""), decode(""), decode(""), decode("") };
    }

    /**
     * Decodes an obfuscated string constant.
     */
    private static String decode(final String encoded)
    {
        final char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length)
        {
            final int key;
            switch (index % 5)
            {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    public SequenceComposite(final ProviderNode context)
    {
        this.context = context;
        exhausted = false;
        ended = false;
        current = null;
    }

    public void addProvider(final SequenceProvider provider)
    {
        if (provider == null)
        {
            throw new IllegalArgumentException(
                    STRINGS[3]);
        }
        if (exhausted)
        {
            throw new IllegalStateException(STRINGS[2]);
        }
        providers.addLast(provider);
        queue.addLast(provider);
    }

    @Override
    public ItemId getItem()
    {
        // current is set only by advance, so getItem and getReviewRequest throw until advance has
        // pulled a provider from the queue.
        if (current == null)
        {
            throw new IllegalStateException(STRINGS[4]);
        }
        return current.getItem();
    }

    @Override
    public ReviewRequest getReviewRequest()
    {
        if (current == null)
        {
            throw new IllegalStateException(STRINGS[0]);
        }
        return current.getReviewRequest();
    }

    @Override
    public EntryPosition current()
    {
        if (ended)
        {
            throw new IllegalStateException(STRINGS[1]);
        }
        EntryPosition position = null;
        if (current != null)
        {
            position = current.current();
        }
        // When the current provider is missing or finished, peeks at each queued provider in order
        // and stops at the first one not at END_SEQUENCE. If all of them are finished, the last
        // one's END_SEQUENCE position is returned.
        if ((position == null)
                || (position.getSequencerAction() == SequencerAction.END_SEQUENCE))
        {
            for (final SequenceProvider provider : queue)
            {
                position = provider.current();
                if (position.getSequencerAction() != SequencerAction.END_SEQUENCE)
                {
                    // not explored yet, break out
                    break;
                }
            }
        }
        // Reached when neither the current provider nor the queue gave a position, for example
        // before the first advance when no providers were added.
        if (position == null)
        {
            // empty list or fully explored
            position = new EntryPosition(context, SequencerAction.END_SEQUENCE);
            exhausted = true;
        }
        if (!exhausted)
        {
            exhausted = position.getSequencerAction() == SequencerAction.END_SEQUENCE;
        }
        return position;
    }

    @Override
    public EntryPosition advance()
    {
        if (ended)
        {
            throw new IllegalStateException(STRINGS[1]);
        }
        EntryPosition position;
        // Before the first advance there is no current provider, so a synthetic END_SEQUENCE sends
        // control straight into the queue loop.
        if (current == null)
        {
            position = new EntryPosition(context, SequencerAction.END_SEQUENCE);
        }
        else
        {
            position = current.advance();
        }
        if (position.getSequencerAction() == SequencerAction.END_SEQUENCE)
        {
            while (!queue.isEmpty())
            {
                // Removed providers are never put back, so each is pulled at most once. With an
                // empty queue, the END_SEQUENCE position from the previous provider, or the
                // synthetic one, is what gets returned.
                current = queue.removeFirst();
                position = current.advance();
                if (position.getSequencerAction() != SequencerAction.END_SEQUENCE)
                {// not explored yet, break out
                    break;
                }
            }
        }
        ended = position.getSequencerAction() == SequencerAction.END_SEQUENCE;
        exhausted = exhausted || ended;
        return position;
    }

    @Override
    public EntryStatus applyTo(final EntryStatus entryStatus)
    {
        EntryStatus status = entryStatus;
        for (final SequenceProvider provider : providers)
        {
            // Each provider's return value is discarded, and the same entryStatus object passed in
            // is returned.
            provider.applyTo(status);
        }
        return status;
    }
}
