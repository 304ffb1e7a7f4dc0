package vue.exam.driver.ui.controllers.validator;

/**
 * Counts the words of a typed answer; the count is the score recorded with the response.
 */
public class AnswerScorer {

	public int countWords(String text) {
		if (text == null) {
			return 0;
		}
		String trimmed = text.trim();
		// Trimming first keeps leading blanks from counting as an empty first word, so "  a b"
		// counts 2.
		return trimmed.isEmpty() ? 0 : trimmed.split("\\s+").length;
	} // countWords

	public int score(String text) {
		return countWords(text);
	} // score
}
