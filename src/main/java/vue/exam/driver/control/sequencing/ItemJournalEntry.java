package vue.exam.driver.control.sequencing;

import com.vue.exam.driver.control.evaluators.EvaluationPoint;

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
import vue.exam.driver.control.items.ResponseModel;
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

	default SequencerAction getSequencerAction() {
		return getAction();
	}

	@Override
	default SequencerAction getAction() {
		return getSequencerAction();
	}

	// the provider node and the selection status

	default ProviderNode getProvider() {
		return getProviderInfo();
	}

	default ProviderNode getProviderInfo() {
		return getProvider();
	}

	@Override
	default ProviderNode getProviderNode() {
		return getProvider();
	}

	EntryStatus getSelector();

	default EntryStatus getEntryStatus() {
		return getSelector();
	}

	// the identity of the content

	default ItemId getSequence() {
		return getItemRef();
	}

	default ItemId getItemRef() {
		return getSequence();
	}

	default String getItemId() {
		return getContentName();
	}

	default String getContentName() {
		return getItemId();
	}

	default String getName() {
		return getItemId();
	}

	default String getIdentifier() {
		return getItemId();
	}

	default UUID getJournalId() {
		return getMasterGuid();
	}

	default UUID getMasterGuid() {
		return getJournalId();
	}

	default UUID getMasterGUID() {
		return getMasterGuid();
	}

	default UUID getGroupId() {
		return getRevisionGuid();
	}

	default UUID getRevisionGuid() {
		return getGroupId();
	}

	default UUID getRevisionGUID() {
		return getRevisionGuid();
	}

	default String getKey() {
		return getSubjectName();
	}

	default String getSubjectName() {
		return getKey();
	}

	default String getAltText() {
		return getDisplayName();
	}

	default String getDisplayName() {
		return getAltText();
	}

	default String getTitle2() {
		return getStatus();
	}

	default String getStatus() {
		return getTitle2();
	}

	// outcome

	default ItemOutcome getCachedView() {
		return getSubject();
	}

	default ItemOutcome getSubject() {
		return getCachedView();
	}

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

	default ResponseModel getResponseModel(int index) {
		return getModel(index);
	}

	default ResponseModel getModel(int index) {
		return getResponseModel(index);
	}

	default ResponseModel[] getResponseModels() {
		return getModels();
	}

	default ResponseModel[] getModels() {
		return getResponseModels();
	}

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

	default Variable findVariable(String name) {
		return getVariable(name);
	}

	default Variable getVariable(String name) {
		return findVariable(name);
	}

	default Set<Variable> getVariableSet() {
		return getVariables();
	}

	default Set<Variable> getVariables() {
		return getVariableSet();
	}

	default void reloadVariables() {
		reset();
	}

	default void reset() {
		reloadVariables();
	}

	default boolean isResponseCorrect(ResponseModel responseModel) {
		final EvaluationPoint point = EvaluationPoint.getEvaluationPoint();
		for (ResponseCondition condition : getRuleSet().getCorrectConditions(responseModel)) {
			if (condition.isMet(point)) {
				return true;
			}
		}
		return false;
	}

	default boolean isModelComplete(ResponseModel responseModel) {
		return responseModel.isComplete();
	}

	default boolean allSkipped() {
		for (ResponseModel model : getResponseModels()) {
			if (!InputState.SKIPPED.equals(model.getInputState())) {
				return false;
			}
		}
		return true;
	}

	default boolean isSkipped() {
		return allSkipped();
	}

	default boolean areCorrectConditionsMet() {
		return isGraded();
	}

	default boolean isGraded() {
		return areCorrectConditionsMet();
	}

	default boolean isCorrect() {
		return areCorrectConditionsMet();
	}

	// what the candidate did

	default boolean isSeen() {
		return isSubmitted();
	}

	default boolean isDisplayTitle() {
		return isSeen();
	}

	default boolean isSubmitted() {
		return isDisplayTitle();
	}

	default boolean isPresented() {
		return isSeen();
	}

	default boolean isViewed() {
		return isSeen();
	}

	default boolean isAttempted() {
		return isAnswered();
	}

	default boolean isAnswered() {
		return isAttempted();
	}

	default boolean isFlagged() {
		return isRequired();
	}

	default boolean isRequired() {
		return isAllowComments();
	}

	default boolean isTracked() {
		return isSequenced();
	}

	default boolean isSequenced() {
		return isTracked();
	}

	default boolean isTrackerDone() {
		return isValid();
	}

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
		return isComplete() || isOptional();
	}

	default boolean hasPendingCommit() {
		return false;
	}

	default boolean isEditable() {
		return !isLocked();
	}

	// settings of the item

	default boolean isScorable() {
		return isScored();
	}

	default boolean isScored() {
		return isScorable();
	}

	default boolean isReviewed() {
		return isReviewable();
	}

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
		return !getRuleSet().getInitialVariables().isEmpty();
	}

	default boolean isShuffled() {
		return isCommentReviewable();
	}

	default boolean isCommentReviewable() {
		return isShuffled();
	}

	default Boolean getExtraTime() {
		return getScoreFlag();
	}

	default Boolean getScoreFlag() {
		return getExtraTime();
	}

	default boolean isRequiredActive() {
		for (ResponseModel model : getResponseModels()) {
			if (model.isRequiredActive()) {
				return true;
			}
		}
		return false;
	}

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

	default void addComponents(Collection<ItemComponent> components) {
		setTags(components);
	}

	default void setTags(Collection<ItemComponent> components) {
		addComponents(components);
	}

	default void addComment(String comment) {
		setDescription(comment);
	}

	default void setDescription(String description) {
		addComment(description);
	}

	default void setNote(String note) {
		addComment(note);
	}

	// state changes

	default void setSeen(boolean seen) {
		setDisplayTitle(seen);
	}

	default void setDisplayTitle(boolean value) {
		setSeen(value);
	}

	default void setAttempted(boolean attempted) {
		setScored(attempted);
	}

	default void setScored(boolean value) {
		setAttempted(value);
	}

	default void setFlagged(boolean flagged) {
		setAllowComments(flagged);
	}

	default void setAllowComments(boolean value) {
		setFlagged(value);
	}

	default void setReviewed(boolean reviewed) {
		setReviewable(reviewed);
	}

	default void setReviewable(boolean value) {
		setReviewed(value);
	}

	default void setUnusedFlag(boolean flag) {
		setCommentReviewable(flag);
	}

	default void setCommentReviewable(boolean value) {
		setUnusedFlag(value);
	}

	default void ensureTracker(boolean future) {
		setEnabled(future);
	}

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
}
