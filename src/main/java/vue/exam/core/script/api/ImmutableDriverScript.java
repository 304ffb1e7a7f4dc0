package vue.exam.core.script.api;

/**
 * The driver script's settings, as scripts and the UI see them.
 */
public interface ImmutableDriverScript extends Scriptable {

    /**
     * In DriverScript this is null when the property is not set.
     */
    String getEnabledAccommodation();
}
