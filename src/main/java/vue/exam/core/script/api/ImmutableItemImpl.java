/*
 * Read-only item view for scripts over an ItemJournalEntry, plus the section given as its parent.
 * Each getter reads the entry when called. Collection getters build new wrapper objects every
 * time, so repeated calls return distinct objects. Audit data and metadata come from providers
 * looked up through the entry's context.
 */
package vue.exam.core.script.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.items.ObjectiveModel;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.audit.AuditProvider;
import vue.exam.driver.control.providers.timing.TimingMode;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * The Class ImmutableItemImpl.
 */
public final class ImmutableItemImpl implements ImmutableItem 
{
	private final ItemJournalEntry proxy;
	/**
	 * The parent is stored without a null check, so getParent may return null.
	 */
	private final ImmutableSection parent;
	
	/**
	 * Instantiates a new immutable item.
	 *
	 * @param proxy the proxy
	 * @param parent the parent
	 */
	public ImmutableItemImpl(final ItemJournalEntry proxy, final ImmutableSection parent) 
	{
		// Only the entry is required; the parent may be absent.
		if (proxy == null)
			throw new IllegalArgumentException(message);
		
		this.proxy = proxy;
		this.parent = parent;
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableItem#getAuditData()
	 */
	@Override
	public Map<String, Object> getAuditData()
	{
		// Looks up the AuditProvider through the entry's context on every call.
		return this.proxy.getContext().getProvider(AuditProvider.class).getAuditData(this.proxy, false);
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableItem#getElapsedTime(vue.exam.driver.control.providers.timing.TimingMode[])
	 */
	@Override
	public long getElapsedTime(final TimingMode...timingModes)
	{
		// The modes are passed through unchanged; calling with no arguments passes a zero-length
		// array.
		return this.proxy.getElapsedTime(timingModes);
	}	
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableItem#getFirstResponseValue()
	 */
	@Override
	public String getFirstResponseValue()
	{
		final ResponseModel[] responses = this.proxy.getResponseModels();
		
		// Only the first response model is consulted. An empty array yields null.
		if (responses.length > 0)
			return responses[0].getValue();
		
		return null;
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableItem#getIRTStatistics()
	 */
	@Override
	public ImmutableIRTStatistics getIRTStatistics()
	{
		// Wraps the outcome in a new object on every call. A null outcome makes that constructor
		// throw IllegalArgumentException.
		return new ImmutableIRTStatistics(this.proxy.getIRTStatistics());
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableItem#getMasterGUID()
	 */
	@Override
	public UUID getMasterGUID()
	{
		return this.proxy.getMasterGUID();
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableItem#getMaxProcessingTime()
	 */
	@Override
	public long getMaxProcessingTime()
	{
		return this.proxy.getMaxProcessingTime();
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableItem#getMaxResponses()
	 */
	@Override
	public int getMaxResponses()
	{
		// Adds up the limits of all response models. For example, models allowing 1 and 3 give 4,
		// and an item with no models gives 0.
		int max = 0;
		
		for (final ResponseModel response: this.proxy.getResponseModels())
			max += response.getMaxResponses();
		
		return max;
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableItem#getMetadata()
	 */
	@Override
	public Map<String, Object> getMetadata()
	{
		// Metadata is keyed by the content id of the entry's sequence, not by the item name.
		return this.proxy.getContext().getProvider(MetadataStore.class).getAllMetadata(this.proxy.getSequence().getContentId());
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableItem#getName()
	 */
	@Override
	public String getName()
	{
		return this.proxy.getName();
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableItem#getObjectives()
	 */
	@Override
	public List<ImmutableObjective> getObjectives()
	{
		// A new list is built on every call, in the order the entry returns its objectives.
		final List<ImmutableObjective> result = new ArrayList<ImmutableObjective>();
		
		for (final ObjectiveModel objective: this.proxy.getObjectives())
			result.add(new ImmutableObjectiveImpl(objective));
		
		return result;
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableItem#getParent()
	 */
	@Override
	public ImmutableSection getParent()
	{
		return this.parent;
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableItem#getResponse(java.lang.String)
	 */
	@Override
	public ImmutableResponse getResponse(final String identifier) 
	{
		// Linear scan, case-insensitive, where the first match wins: "Q1" finds a response named
		// "q1". A null identifier matches nothing, so the result is null. Every call also rebuilds
		// all response wrappers through getResponses.
		for (final ImmutableResponse response: getResponses())
			if (response.getName().equalsIgnoreCase(identifier))
				return response;
		
		return null;
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableItem#getResponseRuleSet()
	 */
	@Override
	public ImmutableResponseRuleSet getResponseRuleSet() 
	{
		return new ImmutableResponseRuleSetImpl(this.proxy.getResponseRuleSet());
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableItem#getResponses()
	 */
	@Override
	public ImmutableResponse[] getResponses() 
	{
		final ResponseModel[] delegates = this.proxy.getResponseModels();
		// The result has the same length and order as the models. Each wrapper is given this item
		// as its owner.
		final ImmutableResponse[] responses = new ImmutableResponse[delegates.length];
		
		for (int i = 0, length = responses.length; i < length; i++)
			responses[i] = new ImmutableResponse(this, delegates[i]);
		
		return responses;
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableItem#getTitle()
	 */
	@Override
	public String getTitle() 
	{
		final String title = this.proxy.getTitle();
		
		// Only a null title falls back to the name: a null title on an item named "Item7" gives
		// "Item7". An empty title is returned as it is.
		return (title == null) ? getName() : title;
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableItem#getRevisionGUID()
	 */
	@Override
	public UUID getRevisionGUID()
	{
		return this.proxy.getRevisionGUID();
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableItem#getVariable(java.lang.String)
	 */
	@Override
	public ImmutableVariable getVariable(final String identifier)
	{
		final Variable variableProxy = this.proxy.getVariable(identifier); 
		
		// Returns null when the entry has no variable with that identifier.
		return (variableProxy == null) ? null : new ImmutableVariableImpl(variableProxy);
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableItem#getVariableNames()
	 */
	@Override
	public Set<String> getVariableNames()
	{
		// The cast needs the collection returned at run time to be a Set.
		final Set<Variable> variables = (Set<Variable>)this.proxy.getVariables(); 
		// Because a HashSet is used, name order is not kept and duplicate names collapse into one.
		final Set<String> result = new HashSet<String>(variables.size());
		
		for (final Variable variable: variables)
			result.add(variable.getName());
		
		return result;
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableItem#getVariableTitle(java.lang.String)
	 */
	@Override
	public String getVariableTitle(final String name) 
	{
		final Variable variable = this.proxy.getVariable(name);
		
		return (variable == null) ? null : variable.getTitle();
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableItem#getVariableValue(java.lang.String)
	 */
	@Override
	public String getVariableValue(final String name)
	{
		final Variable variable = this.proxy.getVariable(name);
		
		// Returns null for an unknown name. Otherwise the value is rendered through the variable's
		// own valueAsString.
		return (variable == null) ? null : variable.valueAsString();
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableItem#getVariables()
	 */
	@Override
	public Set<ImmutableVariable> getVariables()
	{
		final Collection<Variable> variableSet = this.proxy.getVariables();
		// A new HashSet is built on every call, so the variables come back in no fixed order.
		final Set<ImmutableVariable> result = new HashSet<ImmutableVariable>(variableSet.size());
		
		for (final Variable variable: variableSet)
			result.add(new ImmutableVariableImpl(variable));
		
		return result;
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableItem#isAnswered()
	 */
	@Override
	public boolean isAnswered()
	{
		// The answer depends on whether response models exist, not on their values. For example,
		// one model on a skipped item gives false, and no models gives false.
		return
			(this.proxy.getResponseModels() != null && this.proxy.getResponseModels().length > 0) &&
			!this.proxy.isSkipped(); // was skipped
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableItem#isComplete()
	 */
	@Override
	public boolean isComplete()
	{
		return this.proxy.isComplete();
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableItem#isCorrect()
	 */
	@Override
	public boolean isCorrect() 
	{
		return this.proxy.isCorrect();
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableItem#isFullScreen()
	 */
	@Override
	public boolean isFullScreen() 
	{
		// True as soon as any response model is full screen. An item with no models gives false.
		for (final ResponseModel response: this.proxy.getResponseModels())
			if (response.isFullScreen())
				return true;
		
		return false;
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableItem#isPresented()
	 */
	@Override
	public boolean isPresented()
	{
		return this.proxy.isPresented();
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableItem#isScored()
	 */
	@Override
	public boolean isScored()
	{
		return this.proxy.isScored();
	}
	
	/* (non-Javadoc)
	 * @see vue.exam.core.script.api.ImmutableItem#isSkipped()
	 */
	@Override
	public boolean isSkipped()
	{
		return this.proxy.isSkipped();
	}
	
	/**
	 * Being static, this is set when the class initializes, before any constructor reads it.
	 */
	private static final String message = "".intern();
}
