package vue.exam.driver.control.sequencing;

import java.util.Collections;
import java.util.List;

import vue.exam.core.content.ContentKey;
import vue.exam.driver.control.providers.MetadataStore;

/**
 * What is known of an item's outcome: its title and the statistics kept for it
 * (unknown statistics are null).
 */
public final class ItemOutcome {

	private final String title;
	private ContentKey itemKey;
	private Double difficulty;
	private Double discrimination;
	private Double guessing;

	public ItemOutcome(ItemJournalEntry entry) {
		title = entry.getTitle();
	}

	/**
	 * An outcome of an item still to be picked, known by its key in the metadata of the orderings.
	 */
	public ItemOutcome(ContentKey key, MetadataStore store) {
		itemKey = key;
		title = null;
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
		this.discrimination = discrimination;
		this.difficulty = difficulty;
		this.guessing = guessing;
	} // setStatistics

	/** @return the key of the item's content, when the outcome was made for an item to pick */
	public ContentKey getItemKey() {
		return itemKey;
	} // getItemKey

	/** @return the item's first score: null, the delivery keeps none */
	public Double getFirstScore() {
		return null;
	} // getFirstScore

	/** @return the item's second score: null, the delivery keeps none */
	public Double getSecondScore() {
		return null;
	} // getSecondScore

	/** @return the item's third score: null, the delivery keeps none */
	public Double getThirdScore() {
		return null;
	} // getThirdScore

	/** @return the value the outcome records: its first score */
	public Object getValue() {
		return getFirstScore();
	} // getValue

	/** @return in how many sessions the item was given: 0, the delivery counts none */
	public int getSessionCount() {
		return 0;
	} // getSessionCount

	/** @return how many times the item was issued: 0, the delivery counts none */
	public int getIssueCount() {
		return 0;
	} // getIssueCount

	/** @return how many times the item was answered correctly: 0, the delivery counts none */
	public int getCorrectCount() {
		return 0;
	} // getCorrectCount

	public List<String> getTags() {
		return Collections.emptyList();
	} // getTags
}
