package vue.exam.core.script.api;

/**
 * A reporting group of the exam, as scripts see it.
 */
public interface ImmutableReportingGroup extends Scriptable {
}
