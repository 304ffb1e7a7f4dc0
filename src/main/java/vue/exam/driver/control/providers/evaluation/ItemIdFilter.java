package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

final class ItemIdFilter extends ItemFilterBase {

	/**
	 * Constructor. The passed id will be used
	 * in the check within {@link #matches(ItemJournalEntry)}.
	 *
	 * @param id the itemId to compare against.
	 */
	private ItemIdFilter(String id) {
		super(id);
	}

	@Override
	public boolean matches(ItemJournalEntry who) {
		return this.getValue().equals(who.getItemId());
	}

	ItemIdFilter(String id, FilterConstructorMarker unused) {
		this(id);
	}
}
