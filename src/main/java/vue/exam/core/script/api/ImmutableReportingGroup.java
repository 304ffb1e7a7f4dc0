package vue.exam.core.script.api;

/**
 * A reporting group of the exam, as scripts see it: the objective its items report under.
 */
public interface ImmutableReportingGroup extends Scriptable {

    /**
     * ImmutableSystemImpl merges and looks up reporting groups by this exact name.
     */
    String getName();
}
