package vue.exam.core.script.api;

/**
 * An objective of an item, as scripts see it.
 */
public interface ImmutableObjective extends Scriptable {

    /**
     * ImmutableObjectiveImpl implements this and ImmutableReportingGroup, so this name is also the
     * reporting group's name.
     */
    String getName();

    String getText();
}
