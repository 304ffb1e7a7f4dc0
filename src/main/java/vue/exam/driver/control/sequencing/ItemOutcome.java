package vue.exam.driver.control.sequencing;

import java.util.Collections;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;

/**
 * What is known of an item's outcome: its title and the statistics kept for it
 * (unknown statistics are null).
 */
public final class ItemOutcome {

	private final String title;
	private Double difficulty;
	private Double discrimination;
	private Double guessing;

	public ItemOutcome(ItemJournalEntry entry) {
		title = entry.getTitle();
	}

	public ItemOutcome(ContentKey key, ExamStore store) throws ExamStoreException {
		final ContentNode node = store.readContent(key, false);
		title = (String) node.getAttribute(AttributeKey.TITLE);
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

	public List<String> getTags() {
		return Collections.emptyList();
	} // getTags
}
