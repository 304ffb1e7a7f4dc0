package vue.exam.driver.control.items;

import java.util.List;
import java.util.Map;

import vue.exam.core.content.ContentNode;
import vue.exam.core.resource.Message;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.ui.controllers.ResponseController;

/**
 * The model of one response of an item: what the candidate gave, and the rules of
 * what may be given.
 * <p>
 * Callers name some of the same things differently (the value is the candidate
 * response to some and the current response or response text to others, the
 * limits are responses, choices or counts). Each kind implements the first name
 * of each group; the defaults hand the other names on to it.
 */
public interface ResponseModel {

	ResponseController createController(int index, ContentNode node);

	Map<String, String> getAttributes();

	List<Comparable> getComparableResponses();

	String getCorrectAnswer();

	InputState getInputState();

	ItemJournalEntry getJournalEntry();

	Message getMessage(ResourceContainer container);

	String getName();

	String getPrefix();

	ResponseStatus getResponseStatus();

	ResponseType getResponseType();

	String getText();

	boolean isActive();

	boolean isAnswerable();

	boolean isFinished();

	boolean isFlagged();

	boolean isLocalRequired();

	boolean isMarked();

	boolean isMultiple();

	boolean isRequiredActive();

	boolean isScored();

	void markFinished();

	void setActive(boolean active);

	void setFlagged(boolean flagged);

	void setHint(String hint);

	void setJournalEntry(ItemJournalEntry entry);

	void setMarked(boolean marked);

	void setNote(String note);

	void setText(String text);

	// names of the response

	default String getIdentifier() {
		// All the names of the response lead to getName, so a kind overriding getName changes
		// every one of them.
		return getName();
	}

	default String getRespIdent() {
		return getName();
	}

	default String getResponseName() {
		return getName();
	}

	/** @return the key the response is recorded under in the delivery log */
	default String getRecordKey() {
		return getName();
	}

	// the value given: getValue, and the names some responses give it

	String getValue();

	/**
	 * These read the value through getValue, so a kind that implements only getValue answers for
	 * every name.
	 */
	default String getCandidateResponse() {
		return getValue();
	}

	default String getCurrentResponse() {
		return getValue();
	}

	default String getResponseText() {
		return getValue();
	}

	default String getRawResponse() {
		return getValue();
	}

	// setting the value: setValue, and its other names

	void setValue(String value);

	/**
	 * These set through setValue, so they do what it does; for VideoResponseItem that is nothing.
	 */
	default void setResponse(String response) {
		setValue(response);
	}

	default void setCandidateResponse(String response) {
		setValue(response);
	}

	boolean isValidResponse(String response);

	// the result type: getResultTypeId, and its other name

	default String getResultType() {
		return getResultTypeId();
	}

	String getResultTypeId();

	// the most values: getMaxResponses, and its other names

	int getMaxResponses();

	default int getMaxChoices() {
		return getMaxResponses();
	}

	default int getMaxCount() {
		return getMaxResponses();
	}

	default int getSelectionLimit() {
		return getMaxResponses();
	}

	/**
	 * True by default even when there is no real limit, as with a maximum of Integer.MAX_VALUE.
	 */
	default boolean hasMaxResponses() {
		return true;
	}

	// the fewest values: getMinResponses, and its other names

	int getMinResponses();

	default int getMinChoices() {
		return getMinResponses();
	}

	default int getMinCount() {
		return getMinResponses();
	}

	/**
	 * Goes through getMinCount, so an override of getMinCount also changes the required count.
	 */
	default int getRequiredCount() {
		return getMinCount();
	}

	default int getSkipCount() {
		return 0;
	}

	// the number of choices offered: getOptionCount, getChoiceCount, getResponseCount

	default int getOptionCount() {
		// Chains to getMaxResponses through getChoiceCount and getResponseCount; with a maximum of
		// 4, all three answer 4 unless one is overridden.
		return getChoiceCount();
	}

	default int getChoiceCount() {
		return getResponseCount();
	}

	default int getResponseCount() {
		return getMaxResponses();
	}

	// more than one value

	default boolean isMultiple2() {
		// Multiple when the maximum exceeds 1: 4 gives true, 1 gives false; a maximum of 0 makes
		// this and isSingleValued both false.
		return getMaxCount() > 1;
	}

	default boolean isMultiple3() {
		return isMultiple2();
	}

	default boolean isMultipleChoice() {
		return isMultiple2();
	}

	default boolean isMultipleResponse() {
		return isMultiple2();
	}

	default boolean allowsMultiple() {
		return isMultiple2();
	}

	default boolean allowsMultipleResponses() {
		return isMultiple2();
	}

	default boolean isSingleValued() {
		return getMaxCount() == 1;
	}

	default boolean allowsSkip() {
		return getMinCount() == 0;
	}

	default boolean isShuffled() {
		return false;
	}

	// what the item's views and the result writers ask of a response

	/** @return the ident the item's content refers to the response by: its name */
	default String getResponseIdent() {
		return getName();
	}

	default ResponseStatus getStatus() {
		return getResponseStatus();
	}

	/** @return the value given, as it is recorded */
	default String getResponseString() {
		return getValue();
	}

	/** @return the diagnostic information kept with the response: its attributes */
	default Map<String, String> getDiagnostics() {
		return getAttributes();
	}

	/** @return the name of the item the response belongs to, or null when it is in no journal */
	default String getItemId() {
		final ItemJournalEntry entry = getJournalEntry();
		return entry == null ? null : entry.getItemId();
	}

	/** @return the paths of the files the response was given in, or null when it keeps no files */
	default String getResponseFilePaths() {
		return null;
	}

	/** Locks or unlocks the response: the entry of the item it belongs to. */
	default void setLocked(boolean locked) {
		final ItemJournalEntry entry = getJournalEntry();
		// With no journal entry there is nothing to lock, and the call does nothing.
		if (entry != null) {
			entry.setLocked(locked);
		}
	}

	// state and scoring

	/** A response is complete when its input is, or when it is left without an answer and not required. */
	default boolean isComplete() {
		// && binds tighter than ||: complete, or skipped and not required. A skipped required
		// response is not complete.
		return getInputState() == InputState.COMPLETE
				|| getInputState() == InputState.SKIPPED && !isRequiredActive();
	}

	/** A response is locked while the entry of its item is. */
	default boolean isLocked() {
		final ItemJournalEntry entry = getJournalEntry();
		return entry != null && entry.isLocked();
	}

	/** A response is correct when one of the correct conditions of its item's rules is met for it. */
	default boolean isCorrect() {
		final ItemJournalEntry entry = getJournalEntry();
		// Without a journal entry a response is never correct, so it scores 0.
		return entry != null && entry.isResponseCorrect(this);
	}

	default float getScore() {
		// Scores are all or nothing: 1.0 when correct, else 0.0.
		return isCorrect() ? 1.0f : 0.0f;
	}

	default float getRawScore() {
		return getScore();
	}

	/** The correct responses that the rules give, kept as the response's text (what {@link #getText()} answers). */
	default void setCorrectResponse(String correctResponse) {
		setText(correctResponse);
	}

	default boolean isFullScreen() {
		return false;
	}

	default String getExhibit() {
		return null;
	}

	default String getNarrative() {
		return null;
	}

	default String getUnit() {
		return null;
	}
}
