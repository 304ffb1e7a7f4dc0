package vue.exam.core.script.api;

import java.util.List;

/**
 * A response action, as scripts and views see it.
 */
public interface ImmutableResponseAction extends Scriptable {

    String getActionValue();

    ResponseActionType getActionType();

    /**
     * ImmutableResponseActionImpl returns these as an unmodifiable copy.
     */
    List<String> getVariableNames();
}
