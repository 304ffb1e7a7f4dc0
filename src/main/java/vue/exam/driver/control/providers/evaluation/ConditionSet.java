package vue.exam.driver.control.providers.evaluation;

import java.util.ArrayList;
import java.util.List;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * The object conditions of an evaluation: an entry is evaluated only if its item is named by one of the conditions.
 */
final class ConditionSet
		implements ConditionFilter
{
	/** The conditions; an entry meeting any of them is kept. */
	private final List<EntryCondition> conditions = new ArrayList<EntryCondition>();

	/**
	 * Constructs the set from the condition nodes.
	 * @param conditionNodes the condition nodes, each naming an item
	 */
	ConditionSet(ContentNode[] conditionNodes)
	{
		// Each node adds one condition. A node without a name adds a condition that matches no
		// entry.
		for (ContentNode node : conditionNodes)
		{
			final String name = node.getName();
			conditions.add(new EntryCondition()
			{
				@Override
				public boolean matches(ItemJournalEntry entry)
				{
					return name != null && name.equals(entry.getItemId());
				}
			});
		}
	}

	@Override
	public boolean excludes(ItemJournalEntry entry)
	{
		for (EntryCondition condition : conditions)
		{
			if (condition.matches(entry))
				return false;
		}
		// With no conditions nothing is left out. Otherwise an entry that matches none of them is
		// left out.
		return !conditions.isEmpty();
	} // excludes
}
