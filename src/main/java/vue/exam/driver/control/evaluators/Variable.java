package vue.exam.driver.control.evaluators;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A named, typed value produced by the response rules and evaluators. A variable
 * may carry sub-variables (for instance its bounds or an evaluation code).
 */
public abstract class Variable {

	private final String name;
	private String title;
	private String respIdent;
	private final Map<String, Variable> subVariables = new LinkedHashMap<String, Variable>();

	protected Variable(String name) {
		if (name == null) {
			throw new IllegalArgumentException("name is null");
		}
		this.name = name;
	}

	public String getName() {
		return name;
	} // getName

	public String getTitle() {
		return title;
	} // getTitle

	public void setTitle(String title) {
		this.title = title;
	} // setTitle

	public String getRespIdent() {
		return respIdent;
	} // getRespIdent

	public void setRespIdent(String respIdent) {
		this.respIdent = respIdent;
	} // setRespIdent

	public abstract VariableType getType();

	public abstract Object objectValue();

	public abstract String valueAsString();

	/**
	 * Copies this variable, its title, response and sub-variables, under another name.
	 */
	public Variable copy(String newName) {
		final Variable copy = getType().makeVariable(newName, valueAsString());
		copy.title = title;
		copy.respIdent = respIdent;
		for (Variable sub : subVariables.values()) {
			copy.addSubVariable(sub.copy(sub.getName()));
		}
		return copy;
	} // copy

	public Variable getSubVariable(String subName) {
		for (Map.Entry<String, Variable> entry : subVariables.entrySet()) {
			if (entry.getKey().equalsIgnoreCase(subName)) {
				return entry.getValue();
			}
		}
		return null;
	} // getSubVariable

	public Set<Variable> getSubVariables() {
		return new LinkedHashSet<Variable>(subVariables.values());
	} // getSubVariables

	public void addSubVariable(Variable sub) {
		if (sub == null) {
			throw new IllegalArgumentException("sub-variable is null");
		}
		subVariables.put(sub.getName(), sub);
	} // addSubVariable

	public void addAllSubVariables(Collection<Variable> subs) {
		for (Variable sub : subs) {
			addSubVariable(sub);
		}
	} // addAllSubVariables

	public void clearSubVariables() {
		subVariables.clear();
	} // clearSubVariables

	@Override
	public String toString() {
		return name + '=' + valueAsString();
	} // toString
}
