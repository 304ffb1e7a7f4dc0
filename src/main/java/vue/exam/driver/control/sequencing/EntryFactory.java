package vue.exam.driver.control.sequencing;

import java.util.concurrent.atomic.AtomicLong;

import vue.exam.core.content.ExamStore;
import vue.exam.core.content.transformation.TransformationRule;
import vue.exam.driver.control.evaluators.ResponseRuleSetFactory;
import vue.exam.driver.control.items.ResponseModelFactory;

/**
 * Makes the journal entries of the items shown. An entry loads its item's content
 * when it is first asked for it.
 */
public final class EntryFactory {

	private final ExamStore store;
	private final ResponseModelFactory modelFactory;
	private final ResponseRuleSetFactory ruleSetFactory;
	private final Iterable<TransformationRule> transformations;
	private final ItemCompletenessStrategy completenessStrategy;
	/**
	 * An AtomicLong gives each entry a distinct number even when entries are created from several
	 * threads.
	 */
	private final AtomicLong entryCount = new AtomicLong();

	public EntryFactory(ExamStore store, ResponseModelFactory modelFactory,
			ResponseRuleSetFactory ruleSetFactory, Iterable<TransformationRule> transformations,
			ItemCompletenessStrategy completenessStrategy) {
		this.store = store;
		this.modelFactory = modelFactory;
		this.ruleSetFactory = ruleSetFactory;
		this.transformations = transformations;
		this.completenessStrategy = completenessStrategy;
	}

	/**
	 * Makes the entry of the item shown at a position.
	 */
	public ItemJournalEntry createEntry(EntryPosition position, ItemId itemId) {
		// Numbers start at 1 and rise by one per entry made by this factory. The proxy loads the
		// item's content when it is first asked for it.
		return new ItemJournalEntryProxy(entryCount.incrementAndGet(), store, modelFactory, ruleSetFactory,
				position, itemId, transformations, completenessStrategy);
	} // createEntry
}
