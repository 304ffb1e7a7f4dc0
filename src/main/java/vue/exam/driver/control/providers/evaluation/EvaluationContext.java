package vue.exam.driver.control.providers.evaluation;

import java.util.List;
import java.util.Map;

import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationScope;
import vue.exam.driver.control.providers.Provider;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.ServiceProviderFilter;
import vue.exam.driver.control.sequencing.EntryStatus;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * What an evaluation engine reads: the journal entries and variables of its provider node.
 */
public interface EvaluationContext
		extends ProviderNodeSource
{
	/**
	 * Returns the journal entries of the provider node.
	 * @param descendants true to include the entries of the descendant nodes
	 * @return the entries
	 */
	ItemJournalEntry[] getJournalEntries(boolean descendants);

	/** @param entry the entry @return the selection status of the entry */
	EntryStatus getSelection(ItemJournalEntry entry);

	/** @param entry the entry @return the metadata of the item of the entry */
	Map<String, Object> getMetadata(ItemJournalEntry entry);

	/** @return the provider node */
	ProviderNode getProvider();

	/** @return the adaptive id of the node */
	String getAdaptiveId();

	/**
	 * Returns the providers of the type up the tree.
	 * @param type the provider type
	 * @param filter the filter
	 * @return the providers
	 */
	List<? extends Provider> findProviders(Class<? extends Provider> type, ServiceProviderFilter filter);

	/** @param name the variable name @return the variable, or null */
	Variable findVariable(String name);

	/**
	 * Resolves a variable name in the scope.
	 * @param name the variable name
	 * @param scope the scope
	 * @return the variable, or null
	 */
	Variable resolveVariable(String name, EvaluationScope scope);

	/** @param name the variable name @return the variable */
	Variable getVariable(String name);

	/** @return the provider node the evaluation runs in */
	@Override
	default ProviderNode getProviderNode()
	{
		// The node of this source and the provider node are one and the same, so implementers
		// supply getProvider alone. This interface is distinct from the EvaluationContext of the
		// providers package, which evaluation functions receive.
		return getProvider();
	}
}
