package vue.exam.core.script.api;

import java.util.Set;

/**
 * A named group of the delivery (a section) that holds variables.
 */
public interface Groupable extends Scriptable {

    String getName();

    /**
     * A set, so by equals no variable is listed twice.
     */
    Set<ImmutableVariable> getVariables();
}
