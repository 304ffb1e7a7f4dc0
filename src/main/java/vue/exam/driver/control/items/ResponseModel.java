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
 * The item kinds name some of the same things differently (the value is the
 * candidate response of one kind and the current response or response text of
 * another, the limits are responses, choices or counts). Each kind implements one
 * of the names; the defaults below hand each name on to the next one of its ring,
 * so every name answers for every kind.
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

	// the value given: ring getValue, getCandidateResponse, getCurrentResponse, getResponseText

	default String getValue() {
		return getCandidateResponse();
	}

	default String getCandidateResponse() {
		return getCurrentResponse();
	}

	default String getCurrentResponse() {
		return getResponseText();
	}

	default String getResponseText() {
		return getValue();
	}

	default String getRawResponse() {
		return getValue();
	}

	// setting the value: ring setValue, setResponse, setCandidateResponse

	default void setValue(String value) {
		setResponse(value);
	}

	default void setResponse(String response) {
		setCandidateResponse(response);
	}

	default void setCandidateResponse(String response) {
		setValue(response);
	}

	// checking a value: ring isValidResponse, validateInput, matches, matchesResponse

	default boolean isValidResponse(String response) {
		return validateInput(response);
	}

	default boolean validateInput(String value) {
		return matches(value);
	}

	default boolean matches(String value) {
		return matchesResponse(value);
	}

	default boolean matchesResponse(String response) {
		return isValidResponse(response);
	}

	// the result type: ring getResultId, getResultType, getResultTypeId, getReportedType

	default String getResultId() {
		return getResultType();
	}

	default String getResultType() {
		return getResultTypeId();
	}

	default String getResultTypeId() {
		return getReportedType();
	}

	default String getReportedType() {
		return getResultId();
	}

	// the most values: ring getMaxResponses, getMaxChoices, getMaxCount

	default int getMaxResponses() {
		return getMaxChoices();
	}

	default int getMaxChoices() {
		return getMaxCount();
	}

	default int getMaxCount() {
		return getMaxResponses();
	}

	default int getSelectionLimit() {
		return getMaxResponses();
	}

	default boolean hasMaxResponses() {
		return true;
	}

	// the fewest values: ring getMinResponses, getMinChoices, getMinCount, getCorrectCount

	default int getMinResponses() {
		return getMinChoices();
	}

	default int getMinChoices() {
		return getMinCount();
	}

	default int getMinCount() {
		return getCorrectCount();
	}

	default int getCorrectCount() {
		return getMinResponses();
	}

	default int getRequiredCount() {
		return getMinCount();
	}

	default int getSkipCount() {
		return 0;
	}

	// the number of choices offered: getOptionCount, getChoiceCount, getResponseCount

	default int getOptionCount() {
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

	// state and scoring

	default boolean isComplete() {
		return getInputState() == InputState.COMPLETE;
	}

	/** A response is locked while the entry of its item is. */
	default boolean isLocked() {
		final ItemJournalEntry entry = getJournalEntry();
		return entry != null && entry.isLocked();
	}

	/** A response is correct when one of the correct conditions of its item's rules is met for it. */
	default boolean isCorrect() {
		final ItemJournalEntry entry = getJournalEntry();
		return entry != null && entry.isResponseCorrect(this);
	}

	default float getScore() {
		return isCorrect() ? 1.0f : 0.0f;
	}

	default float getRawScore() {
		return getScore();
	}

	/** Kinds that keep the key given by the rules override this; the others need none. */
	default void setCorrectResponse(String correctResponse) {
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
