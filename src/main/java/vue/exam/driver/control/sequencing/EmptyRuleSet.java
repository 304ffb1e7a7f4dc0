/*
 * Answers every query of a response rule set with nothing: empty immutable lists and sets from
 * Collections, and false for whether the correct conditions are met. It keeps no state and ignores
 * every argument, so any item without response rules can share the same behaviour, as
 * EmptyResponseRuleSet does by extending it.
 */
package vue.exam.driver.control.sequencing;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.driver.control.evaluators.ResponseCondition;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.items.ResponseModel;

/**
 * The rule set of an item without response rules: no conditions, no variables, no key.
 */
class EmptyRuleSet implements ResponseRuleSet {

	@Override
	public boolean correctConditionsMet() {
		// False rather than true, although there are no correct conditions to check, so an empty
		// key never counts as met.
		return false;
	}

	@Override
	public List<Variable> evaluate() {
		// No variables come out of evaluation; the list is immutable, so a caller adding to it
		// gets UnsupportedOperationException.
		return Collections.emptyList();
	}

	@Override
	public List<ResponseCondition> getConditions() {
		return Collections.emptyList();
	}

	@Override
	public List<ResponseCondition> getCorrectConditions() {
		return Collections.emptyList();
	}

	@Override
	public List<ResponseCondition> getCorrectConditions(ResponseModel responseModel) {
		return Collections.emptyList();
	}

	@Override
	public Set<String> getCorrectResponse(ResponseModel rm) {
		return Collections.emptySet();
	}

	@Override
	public Set<String> getItemCorrectResponse(ResponseModel responseModel) {
		return Collections.emptySet();
	}

	@Override
	public Collection<ImmutableResponseOperator> getCorrectResponseOperators() {
		return Collections.emptyList();
	}

	@Override
	public List<Variable> getInitialVariables() {
		return Collections.emptyList();
	}

	@Override
	public Set<String> getIncorrectKey(List<String> itemVariableNames, String itemIdentifier, int length,
			int maxChoices) {
		// The item names, identifier, length and maxChoices are not read; no incorrect key is
		// built for any of them.
		return Collections.emptySet();
	}

	@Override
	public Set<Set<String>> getIncorrectKeys(ImmutableResponseOperator opType, List<String> itemVariableNames,
			String itemIdentifier, int length, int maxChoices) {
		return Collections.emptySet();
	}

	@Override
	public Collection<ImmutableResponseOperator> getAllCorrectResponseOperators() {
		return Collections.emptyList();
	}

	@Override
	public List<List<ImmutableResponseOperator>> getAllCorrectResponseOperators(ResponseModel responseModel) {
		return Collections.emptyList();
	}
}
