package vue.exam.core.script.api;

import java.util.List;

/**
 * A response condition, as scripts and views see it.
 */
public interface ImmutableResponseCondition extends Scriptable {

    String getTitle();

    String getKey();

    List<ImmutableResponseAction> getResponseActions();

    /**
     * The root of the condition's operator tree; each operator lists its subordinates.
     */
    ImmutableResponseOperator getResponseOperator();
}
