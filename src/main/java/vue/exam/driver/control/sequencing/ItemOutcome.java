package vue.exam.driver.control.sequencing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vue.exam.core.content.ContentKey;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.items.ItemObjective;
import vue.exam.driver.control.providers.MetadataStore;

/**
 * What is known of an item's outcome: its title, the statistics kept for it (unknown statistics
 * are null) and, for an item shown, its scores, counts and tags from its journal entry.
 */
public final class ItemOutcome {

	private final String title;
	/** The journal entry of the item shown, or null for an item still to be picked. */
	private final ItemJournalEntry entry;
	private ContentKey itemKey;
	private Double difficulty;
	private Double discrimination;
	private Double guessing;

	public ItemOutcome(ItemJournalEntry entry) {
		// The entry is read before it is stored, so a null entry fails here.
		title = entry.getTitle();
		this.entry = entry;
	}

	/**
	 * An outcome of an item still to be picked, known by its key in the metadata of the orderings.
	 */
	public ItemOutcome(ContentKey key, MetadataStore store) {
		// An outcome made this way has a key but no title and no entry, so its scores and counts
		// are null or zero.
		itemKey = key;
		title = null;
		entry = null;
	}

	public String getTitle() {
		return title;
	} // getTitle

	public Double getDifficulty() {
		return difficulty;
	} // getDifficulty

	public Double getDiscrimination() {
		return discrimination;
	} // getDiscrimination

	public Double getGuessing() {
		return guessing;
	} // getGuessing

	/**
	 * Sets the item response theory statistics of the item.
	 */
	public void setStatistics(Double discrimination, Double difficulty, Double guessing) {
		// Arguments come in the order discrimination, difficulty, guessing, not the order of the
		// getters.
		this.discrimination = discrimination;
		this.difficulty = difficulty;
		this.guessing = guessing;
	} // setStatistics

	/** @return the key of the item's content, when the outcome was made for an item to pick */
	public ContentKey getItemKey() {
		return itemKey;
	} // getItemKey

	/** @return the item's first score: the value of the first variable its rule set declares, or null */
	public Double getFirstScore() {
		return getScore(0);
	} // getFirstScore

	/** @return the item's second score: the value of the second variable its rule set declares, or null */
	public Double getSecondScore() {
		return getScore(1);
	} // getSecondScore

	/** @return the item's third score: the value of the third variable its rule set declares, or null */
	public Double getThirdScore() {
		return getScore(2);
	} // getThirdScore

	/** @return the value the outcome records: its first score */
	public Object getValue() {
		return getFirstScore();
	} // getValue

	/** @return in how many sessions the item was given: 1 for an item shown, this one */
	public int getSessionCount() {
		// An outcome with no entry counts no session.
		return entry == null ? 0 : 1;
	} // getSessionCount

	/** @return how many times the item was issued: 1 for an item shown */
	public int getIssueCount() {
		return entry == null ? 0 : 1;
	} // getIssueCount

	/** @return how many times the item was answered correctly: 1 for an item shown and answered correctly */
	public int getCorrectCount() {
		return entry != null && entry.isCorrect() ? 1 : 0;
	} // getCorrectCount

	/** @return the names of the objectives the item shown is linked to */
	public List<String> getTags() {
		if (entry == null) {
			return Collections.emptyList();
		}
		List<String> tags = new ArrayList<String>();
		for (ItemObjective objective : entry.getObjectives()) {
			tags.add(objective.getName());
		}
		return tags;
	} // getTags

	/**
	 * @return the current value of the variable the entry's rule set declares at the index, if it is a number
	 */
	private Double getScore(int index) {
		if (entry == null) {
			return null;
		}
		// Scores are indexed by the order the rule set declares its variables; with two declared,
		// getThirdScore is null.
		List<Variable> declared = entry.getRuleSet().getInitialVariables();
		if (declared.size() <= index) {
			return null;
		}
		// The value is looked up on the entry by name, so it is the current value, not the initial
		// one.
		Variable variable = entry.getVariable(declared.get(index).getName());
		Object value = variable == null ? null : variable.objectValue();
		// Any number is widened: an Integer 3 gives 3.0; other values give null.
		return value instanceof Number ? Double.valueOf(((Number) value).doubleValue()) : null;
	} // getScore
}
