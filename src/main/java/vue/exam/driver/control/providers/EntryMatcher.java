/*
 * Describes one provider node's journal entries, entry counts and outcome variables, and serves as
 * the evaluation context it extends by forwarding each of that context's methods to one of its
 * own: selection to entry status, metadata to entry metadata, provider to the context node,
 * adaptive id to the evaluation mode, and provider and variable lookup to getProviders and
 * getVariable.
 */
package vue.exam.driver.control.providers;

import java.util.List;
import java.util.Map;
import java.util.Set;

import vue.exam.core.content.EvaluationEngineType;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.sequencing.EntryStatus;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * The journal entries and outcome variables of one provider node, as the results and scripts read them.
 */
public interface EntryMatcher
		extends vue.exam.driver.control.providers.evaluation.EvaluationContext
{
	Variable getVariable(String uri);
	Variable getVariable(String uri, EvaluationContext ncontext);
	Set<Variable> getVariables();
	Variable resolveVariable(String uri);
	int countPassedEntries();
	List<? extends Provider> getProviders(Class<? extends Provider> type, ServiceProviderFilter matcher);
	int countEmptyEntries();
	List<EvaluationEngineType> getEngineTypes();
	String getName();
	int countPendingEntries();
	EntryStatus getEntryStatus(ItemJournalEntry entry);
	ItemJournalEntry[] getJournalEntries();
	ItemJournalEntry[] getJournalEntries(boolean recursive);
	Map<String, Object> getEntryMetadata(ItemJournalEntry entry);
	String getIdentifier();
	ProviderNode getContext();
	int countCompletedEntries();
	int countIncompleteEntries();
	String getSource();
	String getEvaluationMode();
	String getTitle();
	int countUnansweredEntries();
	Set<String> getVariableNames();
	boolean containsEntry(ItemJournalEntry entry);
	boolean hasVariable(String name);
	boolean hasEvaluators();

	// the evaluation context of the engines this provider initializes, in the provider's own terms
	@Override
	default EntryStatus getSelection(ItemJournalEntry entry) { return getEntryStatus(entry); }
	@Override
	default Map<String, Object> getMetadata(ItemJournalEntry entry) { return getEntryMetadata(entry); }
	@Override
	default ProviderNode getProvider() { return getContext(); }
	@Override
	default String getAdaptiveId() { return getEvaluationMode(); }
	@Override
	default List<? extends Provider> findProviders(Class<? extends Provider> type, ServiceProviderFilter filter) { return getProviders(type, filter); }
	/**
	 * Uses the one-argument getVariable, not resolveVariable(String), just as the scoped overload
	 * below also ends in getVariable.
	 */
	@Override
	default Variable findVariable(String name) { return getVariable(name); }
	/**
	 * A scope that is not an EvaluationContext reaches getVariable as a null context, so any other
	 * EvaluationScope carries no bound values into the lookup.
	 */
	@Override
	default Variable resolveVariable(String name, EvaluationScope scope) { return getVariable(name, scope instanceof EvaluationContext ? (EvaluationContext) scope : null); }
}
