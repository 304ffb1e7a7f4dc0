/*
 * Contract for the set of response conditions attached to an item: evaluating them into variables,
 * listing all conditions and the ones that describe correct answers, and deriving correct and
 * incorrect response keys and operators. The conditions it returns are ResponseCondition
 * instances, each of which carries its own operator and actions.
 */
package vue.exam.driver.control.evaluators;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.driver.control.items.ResponseModel;

public interface ResponseRuleSet {

	public boolean correctConditionsMet();

    public List<Variable> evaluate();

    /**
     * @return the conditions
     */
    public List<ResponseCondition> getConditions();

    public List<ResponseCondition> getCorrectConditions();

    /**
     * Overload of getCorrectConditions restricted to the given response model.
     */
    public List<ResponseCondition> getCorrectConditions(ResponseModel responseModel);

    public Set<String> getCorrectResponse(ResponseModel rm);

    public Set<String> getItemCorrectResponse(ResponseModel responseModel);

	public Collection<ImmutableResponseOperator> getCorrectResponseOperators();
	
	public List<Variable> getInitialVariables();

    public Set<String> getIncorrectKey(List<String> itemVariableNames,
			String itemIdentifier,
			int length,
			int maxChoices);
	
    /**
     * Returns a set of sets of strings for one operator; the other parameters match those of
     * getIncorrectKey.
     */
    public Set<Set<String>> getIncorrectKeys(ImmutableResponseOperator opType,
			List<String> itemVariableNames,
			String itemIdentifier,
			int length,
			int maxChoices);

    public Collection<ImmutableResponseOperator> getAllCorrectResponseOperators();

    /**
     * Overload returning a list of operator lists for the given response model, rather than one
     * flat collection.
     */
    public List<List<ImmutableResponseOperator>> getAllCorrectResponseOperators(ResponseModel responseModel);
}
