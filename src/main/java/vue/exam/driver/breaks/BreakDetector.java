/*
 * Decides whether an incoming event should become a section break, and builds that break event. It
 * works from the Sequencer's current provider and the head of its future provider, plus break
 * specs grouped by section position. The list of added provider names sets the position. An end
 * break is looked up at the name count and a start break at one past it. accepts only checks that
 * a matching spec exists. handle re-checks, then removes the spec it uses and wraps the event, so
 * each spec yields at most one break. Calling addName moves the positions that later lookups use.
 */
package vue.exam.driver.breaks;

import com.vue.util.Validator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

import vue.exam.core.dispatch.Dispatcher;
import vue.exam.core.dispatch.Visitor;
import vue.exam.core.state.Event;
import vue.exam.driver.control.providers.ConfirmationDispatcher;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.state.SystemState;
import vue.exam.driver.state.event.SectionBreakEvent;
import vue.exam.driver.state.event.WrappedEvent;

/**
 * A BreakPolicy that detects section breaks from the providers of the current
 * and next section in the Sequencer.
 */
public final class BreakDetector implements BreakPolicy
{
    // encoded message strings
    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Used by handle to log which kind of break it produced.
     */
    private static final Logger log = Logger.getLogger(BreakDetector.class);

    /**
     * One dispatcher is shared by every detector; each dispatch pairs it with a fresh collector,
     * so no lookup result stays in it between calls.
     */
    private static final Dispatcher<ProviderNode, Visitor<ProviderNode>>
            visitorDispatcher = new ConfirmationDispatcher();

    private final Sequencer sequencer;
    /**
     * Provider names kept in insertion order, so filterByLastName can find the most recently added
     * one. The size is the section position: with three names an end break is looked up at
     * position 3 and a start break at position 4.
     */
    private final Set<String> names = new LinkedHashSet<String>();
    /**
     * Specs keyed by section position; specs are removed from these sets as handle uses them, but
     * the sets themselves stay in the map.
     */
    private final Map<Integer, Set<SectionBreakSpec>> triggerSets =
            new HashMap<Integer, Set<SectionBreakSpec>>();

    /**
     * Constructor.
     *
     * @param sequencer
     * @param breaks
     */
    public BreakDetector(final Sequencer sequencer, final SectionBreakSpec... breaks)
    {
        // The sequencer is checked before any trigger is registered, so a null sequencer fails
        // construction.
        Validator.notNull(strings[5], sequencer);
        this.sequencer = sequencer;

        registerTriggers(breaks);
    }

    /* (non-Javadoc)
     * @see vue.exam.driver.breaks.BreakPolicy#describe()
     */
    @Override
    public String describe()
    {
        return strings[1];
    }

    /* (non-Javadoc)
     * @see vue.exam.driver.breaks.BreakPolicy#accepts(vue.exam.core.state.Event)
     */
    @Override
    public boolean accepts(final Event event)
    {
        Validator.notNull(strings[2], event);

        // Sets emptied by handle stay in the map, so this shortcut only applies when no spec was
        // ever registered.
        if (triggerSets.isEmpty())
        {
            // nothing to trigger
            return false;
        }

        // Rejects only events that are neither a break state nor seen while the cursor has an
        // active section; either condition alone lets the check continue.
        if (!isBreakState(event) && !hasActiveSection())
        {
            // not a break state, and no active section
            return false;
        }

        // look for a visit from the current section to a break
        ProviderNode currentNode = dispatchAndCollect(sequencer.getCurrentProvider());
        // drop the node if it carries the last added name
        currentNode = filterByLastName(currentNode);

        // look for a break from the next section,
        // which should be the head of the next section node, if any
        final ProviderNode nextNode = dispatchAndCollect(sequencer.getFutureProvider().getHead());

        // case 1: no break on either current or next provider
        if (currentNode == null && nextNode == null)
        {
            return false;
        }

        // case 2: break on current
        if (currentNode != null && !currentNode.equals(nextNode))
        {
            // End breaks belong to the current section, at the position equal to the name count;
            // the spec is not removed here, only by handle.
            if (findTrigger(names.size(), SectionBreakTrigger.AT_END, false) != null)
            {
                return true;
            }
        }

        // reject the next node if its name is listed
        final ProviderNode unlistedNextNode = rejectIfListed(nextNode);

        // case 3: break on next
        if (unlistedNextNode != null && !unlistedNextNode.equals(currentNode))
        {
            // Start breaks belong to the next section, one position past the current name count.
            if (findTrigger(names.size() + 1, SectionBreakTrigger.AT_START, false) != null)
            {
                return true;
            }
        }

        // Reached when a node was found but no spec at the matching position has the needed
        // trigger, or when the current and next nodes are equal.
        return false;
    }

    /* (non-Javadoc)
     * @see vue.exam.driver.breaks.BreakPolicy#activate()
     */
    @Override
    public void activate()
    {
    }

    /* (non-Javadoc)
     * @see vue.exam.driver.breaks.BreakPolicy#deactivate()
     */
    @Override
    public void deactivate()
    {
    }

    /* (non-Javadoc)
     * @see vue.exam.driver.breaks.BreakPolicy#handle(vue.exam.core.state.Event)
     */
    @Override
    public Event handle(final Event event)
    {
        Validator.notNull(strings[2], event);

        // Re-running accepts means handle never produces an event the gate would have rejected.
        if (!accepts(event))
        {
            throw new IllegalStateException(strings[6]);
        }

        Event sectionBreakEvent;

        // case 1: break from current (end break)
        sectionBreakEvent = findTrigger(names.size(), SectionBreakTrigger.AT_END, true);
        // End breaks take precedence: if specs at both positions match, the AT_END one is used now
        // and the AT_START one is left for a later call.
        if (sectionBreakEvent != null)
        {
            log.info(strings[7]);
            return wrapAndHandle(event, sectionBreakEvent);
        }
        // case 2: break from next (start break)
        sectionBreakEvent = findTrigger(names.size() + 1, SectionBreakTrigger.AT_START, true);
        if (sectionBreakEvent != null)
        {
            log.info(strings[9]);
            return wrapAndHandle(event, sectionBreakEvent);
        }
        // Reached when accepts passed but neither lookup found a spec with the wanted trigger.
        throw new IllegalStateException(strings[8]);
    }

    /**
     * Adds a provider name.  Breaks at the end of the provider with the last
     * added name, and at the start of any provider with a listed name, are not
     * detected.
     *
     * @param name
     */
    public void addName(final String name)
    {
        // Empty names are rejected; a name already in the set is ignored, so it neither advances
        // the position nor becomes the last name.
        Validator.notEmpty(strings[0], name);
        names.add(name);
    }

    @Nullable
    private static ProviderNode dispatchAndCollect(@Nullable final ProviderNode node)
    {
        // A new collector per call keeps the current and next provider lookups from sharing a
        // result.
        final ProviderNodeCollector collector = new ProviderNodeCollector();
        visitorDispatcher.dispatch(node, collector);
        return collector.getNode();
    }

    @Nullable
    private Event findTrigger(final int position,
            final SectionBreakTrigger triggerWhen,
            final boolean remove)
    {
        // A position with no set returns null, as does a set whose specs all carry the other
        // trigger.
        final Set<SectionBreakSpec> triggerSet = triggerSets.get(position);
        if (triggerSet != null)
        {
            for (final SectionBreakSpec spec: triggerSet)
            {
                // If one set holds two specs with the same trigger, HashSet iteration order
                // decides which one is returned.
                if (spec.getTrigger().equals(triggerWhen))
                {
                    // The removal is followed straight away by the return, so the loop's iterator
                    // is never advanced after the set changes.
                    if (remove)
                    {
                        // remove spec from triggerSet
                        triggerSet.remove(spec);
                    }
                    // return SectionBreakEvent for spec
                    return new SectionBreakEvent(spec.getName());
                }
            }
            return null;
        }
        return null;
    }

    @Nullable
    private ProviderNode filterByLastName(@Nullable final ProviderNode node)
    {
        if (node == null)
        {
            return null;
        }
        if (names.isEmpty())
        {
            // nothing to filter
            return node;
        }
        // get last name added from set
        final String[] namesArray = names.toArray(new String[names.size()]);
        // A LinkedHashSet has no direct access to its last element, so the array copy is used to
        // reach the most recently inserted name.
        final String lastName = namesArray[namesArray.length - 1];

        // Case is ignored here, unlike the exact membership test in rejectIfListed.
        if (node.getName().equalsIgnoreCase(lastName))
        {
            return null;
        }
        return node;
    }

    private static Event unwrap(final Event event)
    {
        Event tmpEvent = event;
        // Follows the chain of original events until a non-wrapped event is reached, so a doubly
        // wrapped event is judged by its innermost event.
        while (WrappedEvent.class.isAssignableFrom(tmpEvent.getClass()))
        {
            tmpEvent = ((WrappedEvent) tmpEvent).getOriginalEvent();
        }
        return tmpEvent;
    }

    private static boolean isBreakState(final Event event)
    {
        final Event origEvent = unwrap(event);
        final String name = origEvent.getName();
        final String originalState = origEvent.getOriginalState();
        final String startedState = SystemState.StartedState.getName();
        final String finishedState = SystemState.FinishedState.getName();
        final boolean firstNameMatches = strings[4].equalsIgnoreCase(name);
        final boolean secondNameMatches = strings[3].equalsIgnoreCase(name);
        final boolean originalStateIsStarted = startedState.equalsIgnoreCase(originalState);
        final boolean originalStateIsFinished = finishedState.equalsIgnoreCase(originalState);

        // The name in strings[4] counts only with the started original state, while strings[3]
        // counts with started or finished. An event with the strings[3] name and a finished
        // original state is therefore a break state, but one with the strings[4] name and a
        // finished state is not.
        return (firstNameMatches && originalStateIsStarted) ||
                (secondNameMatches && (originalStateIsStarted || originalStateIsFinished));
    }

    private boolean hasActiveSection()
    {
        return sequencer.getCursor().getActiveSection() != null;
    }

    @Nullable
    private ProviderNode rejectIfListed(@Nullable final ProviderNode node)
    {
        if (node == null)
        {
            return null;
        }

        // Any listed name blocks the next node, not only the last one; the match is exact and
        // case-sensitive.
        if (names.contains(node.getName()))
        {
            return null;
        }
        return node;
    }

    private static Event wrapAndHandle(final Event event, final Event trigger)
    {
        // FixedEventTransformer produces the trigger-based event, then the outer
        // OriginalStatePreserver copies the incoming event's original state onto that result.
        final EventProcessor delegate = new FixedEventTransformer(trigger);
        final EventProcessor processor = new OriginalStatePreserver(delegate);
        return processor.transform(event);
    }

    private void registerTriggers(final SectionBreakSpec... breaks)
    {
        // A null varargs array registers nothing, leaving triggerSets empty so accepts always
        // returns false.
        if (breaks != null)
        {
            for (final SectionBreakSpec spec: breaks)
            {
                // A position gets its set on first use. SectionBreakSpec does not override equals,
                // so two specs with identical fields are both kept.
                Set<SectionBreakSpec> triggerSet = triggerSets.get(spec.getPosition());
                if (triggerSet == null)
                {
                    triggerSet = new HashSet<SectionBreakSpec>(2);
                    triggerSets.put(spec.getPosition(), triggerSet);
                }
                triggerSet.add(spec);
            }
        }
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
                    key = 5;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the pooled canonical instance of the decoded text.
        return new String(chars).intern();
    }
}
