/*
 * Keeps a stack of sequencers, newest first, and forwards nearly every call to the one on top.
 * push builds a DefaultSequencer from the collaborators given to the constructor and makes it
 * current. pop finishes the current sequencer and makes the one beneath it current, but it never
 * removes the last one. Most methods call ensureStarted, so push must come before any of them. The
 * review flag is worked out once in the constructor and passed to every sequencer that push
 * creates.
 */
package vue.exam.driver.control.sequencing;

import java.util.LinkedList;

import vue.exam.core.persistence.ResponseStore;
import vue.exam.driver.DriverContext;
import vue.exam.driver.SelectionMode;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.items.JournalItemFactory;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.SequenceProvider;
import vue.exam.driver.control.providers.eligibility.EligibilityChanges;
import vue.exam.driver.control.providers.timing.TimingProvider;
import vue.exam.driver.info.ExamInfo;

public final class SequencerStack implements ThreadSequencer
{
    private final EligibilityChanges eligibilityProvider;
    private final ExamInfo          driverInfo;
    private final JournalItemFactory items;
    private final EntryFactory   config;
    private final boolean               reviewEnabled;
    /**
     * The front of the list is the top of the stack: push uses addFirst, and pop uses removeFirst
     * then getFirst.
     */
    private final LinkedList<Sequencer> stack   = new LinkedList<>();
    /**
     * Stays null until the first push, and after that pop never lets it go back to null.
     */
    private Sequencer          current = null;

    private final ResponseStore persistence;
    private final DriverContext session;

    public SequencerStack(EligibilityChanges eligibilityProvider,
                          ExamInfo driverInfo,
                          JournalItemFactory items,
                          EntryFactory config,
                          ResponseStore persistence,
                          SelectionMode selectionMode,
                          DriverContext session)
    {
        this.eligibilityProvider  = eligibilityProvider;
        this.driverInfo           = driverInfo;
        this.persistence          = persistence;
        this.config               = config;
        this.items                = items;
        this.session              = session;
        // Review is enabled for every selection mode except MULTIPLE, and because equals is called
        // on the constant, a null selectionMode also enables review.
        this.reviewEnabled        = (! SelectionMode.MULTIPLE.equals(selectionMode));
    }

    @Override
    public void attach(ProviderNode qStream, SequenceProvider navigator)
    {
        ensureStarted();
        current.loadItem(qStream, navigator);
    }

    @Override
    public void startSequence(ReviewRequest response, JournalEntry[] summary)
    {
        ensureStarted();
        current.setAnswers(response, summary);
    }

    @Override
    public EntryPosition next()
    {
        ensureStarted();
        return current.getState();
    }

    /**
     * Guards the delegating methods so that calling them before any push throws an
     * IllegalStateException instead of dereferencing null.
     */
    private void ensureStarted()
    {
        if (current == null)
            throw new IllegalStateException(STACK_NOT_STARTED);
    }

    @Override
    public boolean expectsNextAssessment()
    {
        ensureStarted();
        return current.isComplete();
    }

    @Override
    public JournalEntry getCurrentEntry()
    {
        ensureStarted();
        return current.getStep();
    }

    @Override
    public Item getCurrentItem()
    {
        ensureStarted();
        return current.getCurrentItem();
    }

    @Override
    public ProviderNode getCurrentProvider()
    {
        ensureStarted();
        return current.getPosition();
    }

    @Override
    public ProviderNode getActiveProvider()
    {
        ensureStarted();
        return current.getAnswerKey();
    }

    @Override
    public EntryStatus getSelection()
    {
        ensureStarted();
        return current.getTimer();
    }

    @Override
    public EntryJournal getHistory()
    {
        ensureStarted();
        // Walks from newest to oldest and returns the next-sequencer journal of the first inactive
        // sequencer it meets, throwing if every sequencer is active.
        for (Sequencer sequencer : stack)
        {
            if (!sequencer.isActive())
                return sequencer.getNextSequencer();
        }
        throw new IllegalStateException(NO_ACTIVE_SEQUENCER);
    }

    @Override
    public ReviewEntry findReviewEntry() {
        ensureStarted();
        return current.getResult();
    }

    @Override
    public DriverContext getRecorder()
    {
        // Needs no push, since the session comes straight from the constructor.
        return session;
    }

    @Override
    public ReviewRequest getJournal()
    {
        ensureStarted();
        return current.getSettings();
    }

    @Override
    public String getCurrentLabel()
    {
        ensureStarted();
        return current.getName();
    }

    @Override
    public InputBuffer findSectionControl()
    {
        ensureStarted();
        return current.getScoreInfo();
    }

    @Override
    public TimingProvider getTimingProvider()
    {
        ensureStarted();
        return current.getTimingProvider();
    }
    @Override
    public boolean isSectionNavigable()
    {
        ensureStarted();
        return current.isSectionNavigable();
    }

    @Override
    public boolean hasCurrentEntry()
    {
        // Returns false rather than throwing when nothing has been pushed.
        return (current != null) && current.hasCurrent();
    }

    @Override
    public boolean isEmpty()
    {
        // True only before the first push, since pop never removes the last sequencer.
        return stack.isEmpty();
    }

    @Override
    public boolean isSectionCompleted()
    {
        ensureStarted();
        return current.isFinished();
    }

    @Override
    public boolean isStarted()
    {
        ensureStarted();
        return current.isReviewing();
    }

    @Override
    public boolean isJournaled()
    {
        return current.isActive();
    }

    @Override
    public void jumpTo(int index)
    {
        ensureStarted();
        current.setIndex(index);
    }

    @Override
    public EntryPosition peekPrevious()
    {
        ensureStarted();
        return current.getFirstState();
    }

    @Override
    public EntryPosition peekNext()
    {
        ensureStarted();
        return current.getLastState();
    }

    @Override
    public void pop()
    {
        if (current == null)
            throw new IllegalStateException(STACK_NOT_STARTED);
        // With two sequencers pushed, one pop leaves one, and a second pop throws, so a bottom
        // sequencer always remains.
        if (stack.size() == 1)
            throw new IllegalStateException(STACK_HOLDS_ONE);
        // The departing sequencer is finished before it is dropped, and then the one beneath it
        // becomes current.
        current.finish();
        stack.removeFirst();
        current = stack.getFirst();
    }

    @Override
    public boolean hasMultiple() {
        return stack.size() > 1;
    }

    @Override
    public void push()
    {
        // Each push creates a fresh sequencer that takes the clock from the response store at the
        // time of the push, along with the shared eligibility, configuration, item factory, review
        // flag and session.
        current = new DefaultSequencer(eligibilityProvider, driverInfo.getDetails(),
                config, items,
                persistence.getClock(), reviewEnabled,
                session);
        stack.addFirst(current);
    }

    @Override
    public void releaseItem()
    {
        ensureStarted();
        // Finishes the current sequencer but leaves it on the stack and current, unlike pop.
        current.finish();
    }

    @Override
    public EntryPosition previous()
    {
        ensureStarted();
        return current.getCurrentState();
    }

    @Override
    public EntryPosition getLastRequest()
    {
        ensureStarted();
        return current.getLastRequest();
    }

    @Override
    public void setItemInputEnabled(boolean enabled) 
    {
        ensureStarted();
        current.setItemInputEnabled(enabled);
    }

    // Messages are stored XOR-masked with a five-value rolling key
    private static String decode(String masked)
    {
        char[] chars = masked.toCharArray();
        int index = 0;
        while (index < chars.length)
        {
            int key;
            // The key is chosen from the character's position modulo five, and the XOR is applied
            // in place on a copy of the characters.
            switch (index % 5)
            {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        // The decoded text is interned, so equal messages share one String instance.
        return new String(chars).intern();
    }
	
	private static final String NO_ACTIVE_SEQUENCER = decode("");
	private static final String STACK_NOT_STARTED = decode("");
	private static final String STACK_HOLDS_ONE = decode("");
}
