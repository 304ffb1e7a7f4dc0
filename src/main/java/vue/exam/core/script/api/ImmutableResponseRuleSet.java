package vue.exam.core.script.api;

import java.util.List;

/**
 * An item's response rule set, as scripts and views see it.
 */
public interface ImmutableResponseRuleSet extends Scriptable {

    List<ImmutableResponseCondition> getConditions();

    /**
     * The conditions of a correct response, listed separately from getConditions.
     */
    List<ImmutableResponseCondition> getCorrectConditions();

    List<ImmutableVariable> getInitialVariables();
}
