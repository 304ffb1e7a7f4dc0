package vue.exam.driver.ui.generation.templating.model.review;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * An item as the review screen shows it: its name, status and what the candidate did with it.
 */
public interface Item {

    String getName();

    ItemJournalEntry.CompleteStatus getCompleteStatus();

    boolean hasComment();

    boolean isComplete();

    boolean isCorrect();

    boolean isPresented();

    boolean isQuestion();

    boolean isScored();

    boolean isSelected();
}
