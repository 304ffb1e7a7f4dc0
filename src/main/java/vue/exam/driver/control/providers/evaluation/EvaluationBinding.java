package vue.exam.driver.control.providers.evaluation;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.VariableBounds;

/**
 * An evaluation engine with the public names (aliases) of its outcome variables, their bounds and titles.
 */
public final class EvaluationBinding
{
	private final EvaluationEngine engine;
	/** Engine variable name by alias. */
	private final Map<String, String> names = new LinkedHashMap<String, String>();
	private final Map<String, VariableBounds> bounds = new HashMap<String, VariableBounds>();
	/** Title by engine variable name. */
	private final Map<String, String> titles = new HashMap<String, String>();

	public EvaluationBinding(EvaluationEngine engine)
	{
		this.engine = engine;
	}

	public EvaluationEngine getEngine()
	{
		return engine;
	}

	/**
	 * @param name the engine's variable name
	 * @param alias the name under which the variable is published
	 */
	public void addAlias(String name, String alias)
	{
		// The map is keyed by alias, so a second call with the same alias replaces its name. One
		// name may be published under several aliases.
		names.put(alias, name);
	}

	/**
	 * @param alias a published name
	 * @return the engine's variable name, or null if the alias is not bound here
	 */
	public String resolveAlias(String alias)
	{
		return names.get(alias);
	}

	public String getFunction(String alias)
	{
		return resolveAlias(alias);
	}

	/**
	 * @param variable a variable the engine computed
	 * @return a copy of the variable under its published name, or null if it is not published
	 */
	public Variable applyAlias(Variable variable)
	{
		for (Map.Entry<String, String> entry : names.entrySet())
		{
			// Aliases are searched in insertion order, so a name under several aliases is copied
			// under the first alias added.
			if (entry.getValue().equals(variable.getName()))
			{
				return variable.copy(entry.getKey());
			}
		}
		return null;
	} // applyAlias

	public Variable aliasVariable(Variable variable)
	{
		return applyAlias(variable);
	}

	/**
	 * @return the published names
	 */
	public Set<String> getAliases()
	{
		// A new set each call, so a caller's changes never reach the binding.
		return new LinkedHashSet<String>(names.keySet());
	}

	public Set<String> getNames()
	{
		return getAliases();
	}

	public void setBounds(String name, String alias, VariableBounds variableBounds)
	{
		// Only the alias keys the bounds; the name argument takes no part.
		bounds.put(alias, variableBounds);
	}

	public void addBounds(String name, String alias, VariableBounds variableBounds)
	{
		setBounds(name, alias, variableBounds);
	}

	/**
	 * @param alias a published name
	 * @return the bounds of the variable, or null
	 */
	public VariableBounds getBounds(String alias)
	{
		return bounds.get(alias);
	}

	public void setTitle(String name, String title)
	{
		// Titles are kept by engine variable name, not by alias; getTitle resolves the alias
		// first.
		titles.put(name, title);
	}

	/**
	 * @param alias a published name
	 * @return the title of the variable, or null
	 */
	public String getTitle(String alias)
	{
		final String name = resolveAlias(alias);
		// An unbound alias gives no title, even when a title was set for a name equal to that
		// alias.
		return (name == null) ? null : titles.get(name);
	}
}
