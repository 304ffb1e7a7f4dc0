package vue.exam.driver.control.sequencing;

import com.vue.exam.driver.control.evaluators.EvaluationPoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import vue.exam.driver.control.evaluators.ResponseCondition;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.items.Item2;
import vue.exam.driver.control.items.ItemComponent;
import vue.exam.driver.control.items.ItemObjective;
import vue.exam.driver.control.items.ItemReference;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.providers.Provider;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.timing.TimingMode;

/**
 * The journal entry of an item shown: its content's identity, its response models
 * and rule set, its variables and what the candidate did with it.
 * <p>
 * The loading proxy and the entry it loads name some of the same things
 * differently; each implements one name of each pair below, and the default of
 * the other name hands on to it.
 */
public interface ItemJournalEntry extends JournalEntry {

	/** How far the candidate went with the item. */
	enum CompleteStatus {
		/**
		 * Statuses run from least to most done; isVisited counts every status but UNSEEN.
		 */
		UNSEEN,
		SEEN,
		INCOMPLETE,
		COMPLETE
	}

	CompleteStatus getCompleteStatus();

	ResponseRuleSet getRuleSet();

	String getTitle();

	void setTitle(String title);

	boolean isComplete();

	boolean isLocked();

	void setLocked(boolean locked);

	boolean isHidden();

	void setHidden(boolean hidden);

	boolean isOptional();

	List<ItemObjective> getObjectives();

	void setObjectives(List<ItemObjective> objectives);

	// the action

	SequencerAction getSequencerAction();

	/**
	 * Implementations implement the abstract name of each pair; overriding only the default leaves
	 * the abstract name unanswered.
	 */
	@Override
	default SequencerAction getAction() {
		return getSequencerAction();
	}

	// the provider node and the selection status

	ProviderNode getProvider();

	@Override
	default ProviderNode getProviderNode() {
		return getProvider();
	}

	EntryStatus getSelector();

	default EntryStatus getEntryStatus() {
		return getSelector();
	}

	// the identity of the content

	ItemId getSequence();

	default ItemId getItemRef() {
		return getSequence();
	}

	String getItemId();

	default String getContentName() {
		return getItemId();
	}

	default String getName() {
		return getItemId();
	}

	default String getIdentifier() {
		return getItemId();
	}

	UUID getJournalId();

	default UUID getMasterGuid() {
		return getJournalId();
	}

	/**
	 * Goes through getMasterGuid, so overriding that changes both spellings.
	 */
	default UUID getMasterGUID() {
		return getMasterGuid();
	}

	UUID getGroupId();

	default UUID getRevisionGuid() {
		return getGroupId();
	}

	/**
	 * Goes through getRevisionGuid, so overriding that changes both spellings.
	 */
	default UUID getRevisionGUID() {
		return getRevisionGuid();
	}

	String getKey();

	default String getSubjectName() {
		return getKey();
	}

	String getAltText();

	default String getDisplayName() {
		return getAltText();
	}

	String getTitle2();

	default String getStatus() {
		return getTitle2();
	}

	// outcome

	ItemOutcome getCachedView();

	default ItemOutcome getSubject() {
		return getCachedView();
	}

	/**
	 * getOutcome, getItemOutcome and getIRTStatistics all go through getSubject, so overriding
	 * getSubject changes all three while getCachedView stays as it is.
	 */
	default ItemOutcome getOutcome() {
		return getSubject();
	}

	default ItemOutcome getItemOutcome() {
		return getSubject();
	}

	default ItemOutcome getIRTStatistics() {
		return getSubject();
	}

	default long getElapsedTime(TimingMode... modes) {
		return getTime(modes);
	}

	default long getMaxProcessingTime() {
		return getMaxTime();
	}

	default ProviderNode getContext() {
		return getProviderNode();
	}

	default ProviderNode getSectionNode() {
		return getProviderNode();
	}

	default String getUri() {
		return getItemId();
	}

	// response models, rules and variables

	ResponseModel getResponseModel(int index);

	default ResponseModel getModel(int index) {
		return getResponseModel(index);
	}

	ResponseModel[] getResponseModels();

	default ResponseModel[] getModels() {
		return getResponseModels();
	}

	/**
	 * getResponseModels must not return null; an empty array means no models, and isEvaluated is
	 * then false.
	 */
	default boolean hasResponseModels() {
		return getResponseModels().length > 0;
	}

	/** The models of an entry are fixed when it is loaded. */
	default boolean addModel(ResponseModel model) {
		return false;
	}

	default boolean removeModel(ResponseModel model) {
		return false;
	}

	default ResponseRuleSet getResponseRuleSet() {
		return getRuleSet();
	}

	Variable findVariable(String name);

	default Variable getVariable(String name) {
		return findVariable(name);
	}

	Set<Variable> getVariableSet();

	default Set<Variable> getVariables() {
		return getVariableSet();
	}

	void reloadVariables();

	default void reset() {
		reloadVariables();
	}

	default boolean isResponseCorrect(ResponseModel responseModel) {
		// The evaluation point is taken once, and every condition is tested against it.
		final EvaluationPoint point = EvaluationPoint.getEvaluationPoint();
		// The first met condition decides; a model with no correct conditions is never correct.
		for (ResponseCondition condition : getRuleSet().getCorrectConditions(responseModel)) {
			if (condition.isMet(point)) {
				return true;
			}
		}
		return false;
	}

	default boolean isModelComplete(ResponseModel responseModel) {
		// The model decides alone; the entry's state plays no part.
		return responseModel.isComplete();
	}

	/**
	 * With no models the loop never runs, so an entry without models counts as all skipped:
	 * isSkipped is true and isEnabled false.
	 */
	default boolean allSkipped() {
		for (ResponseModel model : getResponseModels()) {
			// Comparing from the constant keeps a null input state from throwing; it counts as not
			// skipped.
			if (!InputState.SKIPPED.equals(model.getInputState())) {
				return false;
			}
		}
		return true;
	}

	default boolean isSkipped() {
		return allSkipped();
	}

	boolean areCorrectConditionsMet();

	default boolean isGraded() {
		return areCorrectConditionsMet();
	}

	default boolean isCorrect() {
		return areCorrectConditionsMet();
	}

	// what the candidate did

	boolean isSeen();

	default boolean isDisplayTitle() {
		return isSeen();
	}

	default boolean isSubmitted() {
		return isSeen();
	}

	default boolean isPresented() {
		return isSeen();
	}

	default boolean isViewed() {
		return isSeen();
	}

	boolean isAttempted();

	default boolean isAnswered() {
		return isAttempted();
	}

	boolean isFlagged();

	default boolean isRequired() {
		return isFlagged();
	}

	boolean isTracked();

	boolean isTrackerDone();

	default boolean isValid() {
		return isTrackerDone();
	}

	default boolean isEvaluated() {
		return hasResponseModels();
	}

	default boolean isEnabled() {
		return !allSkipped();
	}

	default boolean isCurrent() {
		return isRunning();
	}

	default boolean isMarked() {
		return isFlagged();
	}

	default boolean isMarkedForReview() {
		return isFlagged();
	}

	default boolean isHighlighted() {
		return isFlagged();
	}

	default boolean isCompletionAllowed() {
		return isComplete();
	}

	default boolean hasPendingCommit() {
		return false;
	}

	default boolean isEditable() {
		return !isLocked();
	}

	// settings of the item

	boolean isScorable();

	default boolean isScored() {
		return isScorable();
	}

	boolean isReviewed();

	default boolean isReviewable() {
		return isReviewed();
	}

	default boolean isAllowComments() {
		return isFlagged();
	}

	default boolean isFixedOrder() {
		return false;
	}

	default boolean hasInitialVariables() {
		// The rule set must give a list, never null.
		return !getRuleSet().getInitialVariables().isEmpty();
	}

	boolean isShuffled();

	default boolean isCommentReviewable() {
		return isShuffled();
	}

	Boolean getExtraTime();

	default Boolean getScoreFlag() {
		return getExtraTime();
	}

	/**
	 * True when any model is; an entry with no models gives false.
	 */
	default boolean isRequiredActive() {
		for (ResponseModel model : getResponseModels()) {
			if (model.isRequiredActive()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when any model is; an entry with no models gives false.
	 */
	default boolean isLocalRequired() {
		for (ResponseModel model : getResponseModels()) {
			if (model.isLocalRequired()) {
				return true;
			}
		}
		return false;
	}

	// responses, tracked components and comments

	List<Item2> getResponses();

	void addResponses(List<Item2> responses);

	boolean hasComment();

	default List<Item2> getItems() {
		return getResponses();
	}

	void addComponents(Collection<ItemComponent> components);

	default void setTags(Collection<ItemComponent> components) {
		addComponents(components);
	}

	void addComment(String comment);

	default void setDescription(String description) {
		addComment(description);
	}

	default void setNote(String note) {
		addComment(note);
	}

	// state changes

	void setSeen(boolean seen);

	default void setDisplayTitle(boolean value) {
		setSeen(value);
	}

	void setAttempted(boolean attempted);

	default void setScored(boolean value) {
		setAttempted(value);
	}

	void setFlagged(boolean flagged);

	default void setAllowComments(boolean value) {
		setFlagged(value);
	}

	void setReviewed(boolean reviewed);

	default void setReviewable(boolean value) {
		setReviewed(value);
	}

	void setUnusedFlag(boolean flag);

	default void setCommentReviewable(boolean value) {
		setUnusedFlag(value);
	}

	void ensureTracker(boolean future);

	default void setEnabled(boolean value) {
		ensureTracker(value);
	}

	default void setEntryLocked(boolean locked) {
		setLocked(locked);
	}

	default void setSubmitted(boolean submitted) {
		setSeen(submitted);
	}

	default void refresh() {
		reloadVariables();
	}

	// what the journal's readers ask of an item entry

	/** @return the identity of the item in the sequence */
	default ItemId getItem() {
		return getSequence();
	}

	/** @return the id of the entry: the name of its item, which is shown once in a sequence */
	default String getId() {
		return getItemId();
	}

	/** @return the name of the entry's item */
	default String getItemName() {
		return getItemId();
	}

	/** @return the id other content refers to the item by: its name */
	default String getReferenceId() {
		return getItemId();
	}

	/** @return the key of the entry's row in the results */
	default String getRowKey() {
		return getKey();
	}

	/** @return the key the entry's sequence number is kept under: the name of its item */
	default String getSequenceKey() {
		return getItemId();
	}

	/** @return the label the entry is logged under: its title */
	default String getLabel() {
		return getTitle();
	}

	/** @return the entry's place among the items counted for the candidate */
	default EntryStatus getPosition() {
		return getSelector();
	}

	/** @return the time spent on the item in the timing modes */
	default long getDuration(TimingMode... modes) {
		return getTime(modes);
	}

	/** @return whether the item is still being shown: the entry's timer runs */
	default boolean isActive() {
		return isRunning();
	}

	/** @return whether the item was answered completely */
	default boolean isCompleted() {
		// Reads only the status, not isComplete.
		return getCompleteStatus() == CompleteStatus.COMPLETE;
	}

	/** @return whether the item's correct conditions are met */
	default boolean isPassed() {
		return isCorrect();
	}

	/** @return whether the item was seen */
	default boolean isVisited() {
		return getCompleteStatus() != CompleteStatus.UNSEEN;
	}

	/** @return whether the item is counted (numbered) for the candidate */
	default boolean isNumbered() {
		// getSequence must not return null here.
		return getSequence().isTracked();
	}

	/** The providers that serve an entry, looked up by their type. */
	interface Services {

		/** @return the provider of the type on the entry's provider node, or null */
		<T extends Provider> T lookup(Class<T> type);
	}

	/** @return the providers of the entry's provider node */
	default Services getServices() {
		// The node is read once, when the services are made; a null node fails only when a lookup
		// is made.
		final ProviderNode node = getProviderNode();
		return new Services() {
			@Override
			public <T extends Provider> T lookup(Class<T> type) {
				return node.getProvider(type);
			}
		};
	}

	/** @return the candidate's comments on the item, one a line, or null if there are none */
	String getComment();

	/** @return the items the entry's responses refer to, shown before it */
	default List<ItemReference> getPreviousItems() {
		// A new list each call, in the order of the responses; only references are kept.
		final List<ItemReference> previous = new ArrayList<ItemReference>();
		for (Item2 item : getResponses()) {
			if (item instanceof ItemReference) {
				previous.add((ItemReference) item);
			}
		}
		return previous;
	}
}
