package vue.exam.core.script.api;

/**
 * Marks the read-only types handed to the driver's scripts.
 */
public interface Scriptable {
}
