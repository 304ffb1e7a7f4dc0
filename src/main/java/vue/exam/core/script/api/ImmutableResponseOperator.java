package vue.exam.core.script.api;

import java.util.List;

/**
 * A response operator, as scripts and views see it.
 */
public interface ImmutableResponseOperator extends Scriptable {

    String getComparisonTarget();

    String getQualifier();

    String getRespident();

    ResponseOperatorType getResponseOperatorType();

    /**
     * Nested operators, so operators form a tree.
     */
    List<ImmutableResponseOperator> getSubordinates();
}
