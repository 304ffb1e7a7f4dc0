package vue.exam.driver.control.sequencing;

import vue.exam.driver.DriverContext;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.SequenceProvider;
import vue.exam.driver.control.providers.timing.TimingProvider;

/**
 * Walks a sequence of positions (items, reviews, the begin and end of sections),
 * forward, back and by jump, and keeps the journal of its entries (it is the
 * item journal the evaluation providers read).
 * <p>
 * The stack of sequencers calls its sequencers under other names (loadItem,
 * getState, getStep ...); each of those names hands on, one way, to the
 * operation it stands for.
 */
public interface Sequencer extends ItemJournal {

	void attach(ProviderNode provider, SequenceProvider sequenceProvider);

	void startSequence(ReviewRequest journal, JournalEntry[] entries);

	EntryPosition next();

	EntryPosition previous();

	EntryPosition peekPrevious();

	EntryPosition peekNext();

	JournalEntry getCurrentEntry();

	Item getCurrentItem();

	ProviderNode getCurrentProvider();

	ProviderNode getActiveProvider();

	EntryStatus getSelection();

	/** @return the journal of the entries made so far */
	@Override
	EntryJournal getHistory();

	ReviewEntry findReviewEntry();

	/** @return the request of the review being run, or null outside a review */
	ReviewRequest getJournal();

	String getCurrentLabel();

	InputBuffer findSectionControl();

	DriverContext getRecorder();

	TimingProvider getTimingProvider();

	boolean hasCurrentEntry();

	boolean isStarted();

	boolean isSectionCompleted();

	boolean isSectionNavigable();

	/** @return whether the sequencer walks the entries of a journal (a review) */
	boolean isJournaled();

	boolean expectsNextAssessment();

	void jumpTo(int index);

	void releaseItem();

	void setItemInputEnabled(boolean enabled);

	/** @return the position last asked of the sequencer */
	EntryPosition getLastRequest();

	// the names the stack of sequencers calls its sequencers by

	default void loadItem(ProviderNode provider, SequenceProvider sequenceProvider) {
		attach(provider, sequenceProvider);
	}

	default void setAnswers(ReviewRequest journal, JournalEntry[] entries) {
		startSequence(journal, entries);
	}

	/**
	 * Calls next, so each call moves the sequence on.
	 */
	default EntryPosition getState() {
		return next();
	}

	/**
	 * Calls previous, so each call moves the sequence back.
	 */
	default EntryPosition getCurrentState() {
		return previous();
	}

	/**
	 * Only peeks; the position does not change.
	 */
	default EntryPosition getFirstState() {
		return peekPrevious();
	}

	default EntryPosition getLastState() {
		return peekNext();
	}

	default JournalEntry getStep() {
		return getCurrentEntry();
	}

	default ProviderNode getPosition() {
		return getCurrentProvider();
	}

	default ProviderNode getAnswerKey() {
		return getActiveProvider();
	}

	default EntryStatus getTimer() {
		return getSelection();
	}

	default EntryJournal getNextSequencer() {
		return getHistory();
	}

	default ReviewEntry getResult() {
		return findReviewEntry();
	}

	default ReviewRequest getSettings() {
		return getJournal();
	}

	default String getName() {
		return getCurrentLabel();
	}

	default InputBuffer getScoreInfo() {
		return findSectionControl();
	}

	default boolean hasCurrent() {
		return hasCurrentEntry();
	}

	default boolean isReviewing() {
		return isStarted();
	}

	default boolean isActive() {
		return isJournaled();
	}

	/**
	 * Answers whether a next assessment is expected, not whether items are complete.
	 */
	default boolean isComplete() {
		return expectsNextAssessment();
	}

	default boolean isFinished() {
		return isSectionCompleted();
	}

	default void setIndex(int index) {
		jumpTo(index);
	}

	default void finish() {
		releaseItem();
	}

	// further views callers take of the sequencer

	default EntryJournal getItemJournal() {
		return getHistory();
	}

	/** @return the journal the sequence began from: the journal of the entries made so far */
	@Override
	default EntryJournal getRoot() {
		// The root and the history are one journal for a sequencer.
		return getHistory();
	}

	/** @return whether there is a journal to look into: the sequencer has started */
	default boolean hasJournal() {
		return isStarted();
	}

	default ReviewRequest getReviewRequest() {
		return getJournal();
	}

	/** @return the name of the type of the review being run, or null outside a review */
	default String getReviewType() {
		final ReviewRequest request = getJournal();
		// Only a missing request gives null; the request's review type must not be null.
		return request == null ? null : request.getReviewType().name();
	}

	default InputBuffer getInputBuffer() {
		return findSectionControl();
	}

	default DriverContext getDriverContext() {
		return getRecorder();
	}

	/** @return the provider node whose providers serve the position: the active provider */
	default ProviderNode getProviders() {
		return getActiveProvider();
	}

	/** @return whether the position is recorded: the sequencer has started and has a recorder */
	default boolean isRecording() {
		// Both conditions are needed: a started sequencer may have no recorder.
		return isStarted() && getRecorder() != null;
	}

	/** @return whether the sequencer stands at a position */
	default boolean isReady() {
		return hasCurrentEntry();
	}

	/** @return whether the sequence can go on: it has started and stands at a position */
	default boolean canAdvance() {
		return isStarted() && hasCurrentEntry();
	}

	/** @return the position the sequencer stands at, or null before the first */
	default EntryPosition getCursor() {
		// The check keeps getCurrentEntry from being asked before the first position.
		if (!hasCurrentEntry()) {
			return null;
		}
		final JournalEntry entry = getCurrentEntry();
		// A new position is made on each call from the current entry's node and action.
		return new EntryPosition(entry.getProviderNode(), entry.getAction());
	}

	/** @return the position that comes next */
	default EntryPosition getFutureProvider() {
		return peekNext();
	}

	/** @return the position that comes next, to navigate to */
	default EntryPosition getNavigator() {
		return peekNext();
	}

	default boolean hasCurrentItem() {
		// Standing at a position is not enough: a position that shows no item has no current item.
		return hasCurrentEntry() && getCurrentItem() != null;
	}
}
