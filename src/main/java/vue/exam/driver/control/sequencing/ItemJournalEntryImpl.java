/*
 * Holds the state of one item in a sequencing journal. The constructor checks its required inputs
 * and copies the response models. It loads the rule set's initial variables and stores on each
 * model its correct responses joined by semicolons. It also reads the item's selection status once
 * from the context's provider. The seen, flagged and reviewed flags can only move from false to
 * true. ensureTracker must run before addComment or before addComponents with a non-empty
 * collection, since both throw while no tracker exists.
 */
package vue.exam.driver.control.sequencing;

import com.vue.exam.driver.control.evaluators.EvaluationPoint;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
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
import vue.exam.driver.control.providers.SelectionProvider;

/**
 * ItemJournalEntryImpl is an implementation of {@link ItemJournalEntry}.
 * 
 * @see ItemJournalEntry
 */
public final class ItemJournalEntryImpl extends EvaluationEngine implements ItemJournalEntry {
	/**
	 * Shared zero-length array used when no models are given, so hasResponseModels returns false
	 * and every loop over the models runs zero times.
	 */
	private static final ResponseModel[] EMPTY_MODELS = new ResponseModel[0];
	/**
	 * Substituted for a null rule set, so ruleSet is never null after construction.
	 */
	private static final ResponseRuleSet DEFAULT_RULE_SET = new EmptyRuleSet();

	private final AdjacentPositionMetaData context;
	private String title;
	private final String itemId, displayName, altText;
	private final Boolean extraTime;
	private boolean attempted, seen, flagged, reviewed, hidden, locked;
	/**
	 * Created lazily by ensureTracker; while null, isTrackerDone reports true, hasComment false
	 * and getComment null.
	 */
	private ResponseTracker tracker;
	private final ResponseModel[] responseModels;
	private final ResponseRuleSet ruleSet;
	/**
	 * Keys are the variable names upper-cased by putVariable, so names differing only in case
	 * share one slot.
	 */
	private final Map<String, Variable> variablesByName;
	private final UUID journalId, groupId;
	private final List<Item2> responses;
	private final ItemId sequence;
	private final EntryStatus selector;
	private final boolean optional, fixedOrder, shuffled, scorable;
	private final boolean hasInitialVariables;
	private final ItemCompletenessStrategy completenessStrategy;
	/**
	 * Built on the first getCachedView call and then reused unchanged for the life of the entry.
	 */
	private ItemOutcome cachedView;
	private List<ItemObjective> objectives = Collections.emptyList();

	/**
	 * Creates a new instance of {@link ItemJournalEntryImpl}.
	 */
	public ItemJournalEntryImpl(String itemId, UUID journalId, UUID groupId, String altText, String displayName,
			ResponseModel[] responseModels, ResponseRuleSet ruleSet, AdjacentPositionMetaData context, ItemId sequence,
			long timeLimit, boolean fixedOrder, boolean scorable, Boolean optional, boolean shuffled, Boolean extraTime,
			ItemCompletenessStrategy completenessStrategy) {
		super(timeLimit);

		Validator.notNull(ERROR_PREFIX[1], context);
		Validator.notNull(ERROR_PREFIX[3], sequence);
		Validator.notNull(ERROR_PREFIX[2], optional);

		variablesByName = new HashMap<String, Variable>();
		responses = new ArrayList<Item2>();
		this.context = context;
		this.sequence = sequence;
		this.itemId = itemId;
		this.journalId = journalId;
		this.groupId = groupId;
		this.displayName = displayName;
		this.altText = altText;
		this.fixedOrder = fixedOrder;
		this.scorable = scorable;
		this.optional = optional;
		this.shuffled = shuffled;
		this.extraTime = extraTime;
		this.completenessStrategy = completenessStrategy;
		this.ruleSet = ruleSet == null ? DEFAULT_RULE_SET : ruleSet;

		// Only the array is copied; the model objects are shared with the caller, so
		// setCorrectResponse below changes the caller's models too.
		if (responseModels != null) {
			this.responseModels = new ResponseModel[responseModels.length];
			System.arraycopy(responseModels, 0, this.responseModels, 0, responseModels.length);
		} else {
			this.responseModels = EMPTY_MODELS;
		}

		// Computed once here; later reloadVariables calls do not update it.
		this.hasInitialVariables = !this.ruleSet.getInitialVariables().isEmpty();

		if (hasInitialVariables) {
			for (Variable variable : this.ruleSet.getInitialVariables()) {
				putVariable(variable);
			}
		}

		// Give each response model its correct responses.
		for (ResponseModel responseModel : this.responseModels) {
			Set<String> correctConditions = this.ruleSet.getItemCorrectResponse(responseModel);
			responseModel.setCorrectResponse(joinWithSemicolon(correctConditions));
		}

		// The selection status is looked up once at construction and not refreshed afterwards.
		selector = context.getProvider().getProvider(SelectionProvider.class).statusOf(sequence);
	}

	@Override
	public void addResponses(List<Item2> responses) {
		Validator.notNull(ERROR_PREFIX[10], responses);
		// Appends to earlier responses; duplicates are kept.
		this.responses.addAll(responses);
	}

	private void putVariable(Variable var) {
		// If two variables have names equal apart from case, the later one replaces the earlier.
		String key = var.getName().toUpperCase();
		variablesByName.put(key, var);
	}

	private static String joinWithSemicolon(Set<String> correctAsc) {
		// A null set is rejected and an empty set gives an empty string. Otherwise each value is
		// appended with a trailing ';', and the last ';' is cut off, so n values yield n-1
		// separators.
		if (correctAsc == null)
			throw new IllegalArgumentException(ERROR_PREFIX[7]);

		if (correctAsc.isEmpty())
			return "";

		StringBuilder sb = new StringBuilder();

		for (String val : correctAsc) {
			sb.append(val.replaceAll("", ERROR_PREFIX[8]));
			sb.append(';');
		}

		return sb.substring(0, sb.length() - 1);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		else if (o == null || o.getClass() != getClass())
			return false;
		else {
			ItemJournalEntry other = (ItemJournalEntry) o;

			// The sequencer action is compared by reference, and the item id by equals; hashCode
			// combines the same two values so equal entries hash alike.
			if (other.getSequencerAction() == context.getSequencerAction() && other.getItemId().equals(itemId))
				return true;
			else
				return false;
		}
	}

	@Override
	public void setObjectives(List<ItemObjective> objectives) {
		// Copies the list so later changes to the caller's list do not reach this entry; a null
		// list throws NullPointerException.
		this.objectives = new ArrayList<ItemObjective>(objectives);
	}

	@Override
	public List<ItemObjective> getObjectives() {
		return Collections.unmodifiableList(objectives);
	}

	@Override
	public void reloadVariables() {
		// Clears first, so variables not returned by evaluate are dropped, including initial ones.
		variablesByName.clear();

		for (Variable variable : ruleSet.evaluate()) {
			putVariable(variable);
		}
	}

	@Override
	public SequencerAction getSequencerAction() {
		return context.getSequencerAction();
	}

	@Override
	public String getTitle2() {
		return title;
	}

	@Override
	public CompleteStatus getCompleteStatus() {
		// Unseen always gives UNSEEN. A seen item without response models gives SEEN. Otherwise
		// the completeness strategy chooses COMPLETE or INCOMPLETE.
		if (isSeen()) {
			if (hasResponseModels()) {
				if (isComplete()) {
					return CompleteStatus.COMPLETE;
				} else {
					return CompleteStatus.INCOMPLETE;
				}
			} else {
				return CompleteStatus.SEEN;
			}
		} else {
			return CompleteStatus.UNSEEN;
		}
	}

	@Override
	public ItemOutcome getCachedView() {
		if (cachedView == null) {
			cachedView = new ItemOutcome(this);
		}

		return cachedView;
	}

	@Override
	public String getKey() {
		// When a group id exists, all entries of that group share its upper-cased text as key;
		// otherwise the item id is the key.
		return groupId == null ? itemId : groupId.toString().toUpperCase();
	}

	@Override
	public ItemId getSequence() {
		return sequence;
	}

	@Override
	public EntryStatus getSelector() {
		return selector;
	}

	@Override
	public UUID getJournalId() {
		return journalId;
	}

	@Override
	public String getItemId() {
		return itemId;
	}

	@Override
	public List<Item2> getResponses() {
		return Collections.unmodifiableList(responses);
	}

	@Override
	public ProviderNode getProvider() {
		return context.getProvider();
	}

	@Override
	public ResponseModel getResponseModel(int index) {
		// No bounds check; an index outside 0..length-1 throws ArrayIndexOutOfBoundsException.
		return responseModels[index];
	}

	@Override
	public ResponseModel[] getResponseModels() {
		// Returns a fresh array each call so callers cannot reorder or replace the stored models.
		final ResponseModel[] copy = new ResponseModel[responseModels.length];
		System.arraycopy(responseModels, 0, copy, 0, responseModels.length);
		return copy;
	}

	@Override
	public UUID getGroupId() {
		return groupId;
	}

	@Override
	public ResponseRuleSet getRuleSet() {
		return ruleSet;
	}

	@Override
	public String getTitle() {
		return displayName;
	}

	@Override
	public String getAltText() {
		return altText;
	}

	@Override
	public Variable findVariable(String name) {
		// Linear scan with a case-insensitive match against the upper-cased keys; a null name
		// matches nothing and yields null.
		for (String key : variablesByName.keySet()) {
			if (key.equalsIgnoreCase(name)) {
				return variablesByName.get(key);
			}
		}

		return null;
	}

	@Override
	public Set<Variable> getVariableSet() {
		// A new set each call, so changes to it do not affect the stored variables.
		return new HashSet<Variable>(variablesByName.values());
	}

	@Override
	public boolean isFlagged() {
		return flagged;
	}

	@Override
	public boolean isReviewed() {
		return reviewed;
	}

	@Override
	public int hashCode() {
		// 629 is 17 × 37, so this is the usual 17/37 combination of the sequencer action and item
		// id hashes.
		return 37 * (629 + context.getSequencerAction().hashCode()) + itemId.hashCode();
	}

	@Override
	public boolean isShuffled() {
		return shuffled;
	}

	@Override
	public boolean isFixedOrder() {
		return fixedOrder;
	}

	@Override
	public boolean isComplete() {
		return completenessStrategy.isComplete(responseModels);
	}

	@Override
	public boolean areCorrectConditionsMet() {
		return ruleSet.correctConditionsMet();
	}

	@Override
	public boolean isTracked() {
		return sequence.isTracked();
	}

	@Override
	public boolean isTrackerDone() {
		// An entry without a tracker counts as done.
		return tracker == null || tracker.isDone();
	}

	@Override
	public boolean isSeen() {
		return seen;
	}

	@Override
	public boolean hasResponseModels() {
		return responseModels.length > 0;
	}

	@Override
	public boolean hasInitialVariables() {
		return hasInitialVariables;
	}

	@Override
	public boolean isResponseCorrect(ResponseModel responseModel) {
		List<ResponseCondition> conditions = ruleSet.getCorrectConditions(responseModel);
		// With no correct conditions, the response is never judged correct.
		if (conditions.isEmpty())
			return false;

		// One evaluation point is shared by all conditions; the first condition met ends the loop
		// with true.
		EvaluationPoint point = EvaluationPoint.getEvaluationPoint();
		boolean correct = false;

		for (ResponseCondition correctCondition : conditions) {
			if (correctCondition.isMet(point)) {
				correct = true;
				break;
			}
		}

		return correct;
	}

	@Override
	public boolean isModelComplete(ResponseModel responseModel) {
		Validator.notNull(ERROR_PREFIX[9], responseModel);
		return responseModel.isComplete();
	}

	@Override
	public boolean isScorable() {
		return scorable;
	}

	@Override
	public boolean isAttempted() {
		return attempted;
	}

	@Override
	public boolean isOptional() {
		return optional;
	}

	@Override
	public boolean isLocked() {
		return locked;
	}

	@Override
	public boolean isHidden() {
		return hidden;
	}

	@Override
	public boolean allSkipped() {
		// Counts models in the SKIPPED state. With zero models the count 0 equals the length 0, so
		// the method returns true.
		int count = 0;
		for (ResponseModel m : responseModels) {
			if (InputState.SKIPPED.equals(m.getInputState())) {
				count++;
			}
		}

		return count == responseModels.length;
	}

	@Override
	public Boolean getExtraTime() {
		return extraTime;
	}

	@Override
	public void addComponents(Collection<ItemComponent> trackedComponents) {
		Validator.notNull(ERROR_PREFIX[11], trackedComponents);

		// An empty collection is accepted even without a tracker; a non-empty one needs
		// ensureTracker to have run.
		if (!trackedComponents.isEmpty()) {
			if (tracker == null) {
				throw new IllegalStateException(ERROR_PREFIX[12]);
			}

			for (ItemComponent component : trackedComponents) {
				tracker.track(component);
			}
		}
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void addComment(String comment) {
		Validator.notNull(ERROR_PREFIX[13], comment);

		if (tracker == null) {
			throw new IllegalStateException(ERROR_PREFIX[12]);
		} else {
			tracker.addComment(comment);
		}
	}

	@Override
	public String getComment() {
		// Joins the tracker's comments with newlines between them and no trailing newline, e.g.
		// "a" and "b" give "a\nb".
		if (tracker == null || !tracker.hasComment()) {
			return null;
		}
		final StringBuilder text = new StringBuilder();
		for (String comment : tracker.getComments()) {
			if (text.length() > 0) {
				text.append('\n');
			}
			text.append(comment);
		}
		return text.toString();
	}

	@Override
	public boolean hasComment() {
		return tracker != null && tracker.hasComment();
	}

	@Override
	public void ensureTracker(boolean future) {
		// Only the first call creates the tracker, so the future argument of later calls is
		// ignored.
		if (tracker == null) {
			tracker = new ResponseTracker(future);
		}
	}

	@Override
	public void setUnusedFlag(boolean flag) {
		// Intentionally does nothing.
	}

	@Override
	public void setAttempted(boolean attempted) {
		this.attempted = attempted;
	}

	@Override
	public void setSeen(boolean seen) {
		// Resetting seen from true to false throws IllegalStateException; setting true again is
		// allowed.
		if (this.seen && !seen) {
			throw new IllegalStateException(ERROR_PREFIX[5]);
		}

		this.seen = seen;
	}

	@Override
	public void setFlagged(boolean flagged) {
		// Clearing a set flag throws IllegalArgumentException, unlike setSeen's
		// IllegalStateException.
		if (this.flagged && !flagged) {
			throw new IllegalArgumentException(ERROR_PREFIX[4]);
		}
		this.flagged = flagged;
	}

	@Override
	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	@Override
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	@Override
	public void setReviewed(boolean reviewed) {
		// Same one-way rule as flagged: reviewed cannot be cleared once set.
		if (this.reviewed && !reviewed) {
			throw new IllegalArgumentException(ERROR_PREFIX[6]);
		}
		this.reviewed = reviewed;
	}

	@Override
	public String toString() {
		// Combines the item id, the sequencer action and the engine's describe() output.
		return itemId + '[' + context.getSequencerAction() + ERROR_PREFIX[0] + describe() + ']';
	}

	/**
	 * Filled by the static block below when the class loads, before any constructor or method can
	 * read it.
	 */
	private static final String ERROR_PREFIX[] = new String[14];

	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		for (int index = 0; index < encoded.length; index++) {
			ERROR_PREFIX[index] = decode(encoded[index]);
		}
	}

	// Reverses the XOR masking of the stored strings.
	private static String decode(String value) {
		// Works on a char array copy, so the input string is unchanged.
		char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			// The mask repeats with period five, so positions 0, 5 and 10 all use the same mask.
			switch (index % 5) {
			case 0:
				mask = 88;
				break;
			case 1:
				mask = 30;
				break;
			case 2:
				mask = 53;
				break;
			case 3:
				mask = 121;
				break;
			default:
				mask = 82;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		// Interning makes equal decoded texts share one String instance.
		return new String(chars).intern();
	}
}
