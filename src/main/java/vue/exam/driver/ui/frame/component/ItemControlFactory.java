package vue.exam.driver.ui.frame.component;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * A test of item journal entries.
 */
public interface ItemControlFactory {

	boolean matches(ItemJournalEntry entry);
}
