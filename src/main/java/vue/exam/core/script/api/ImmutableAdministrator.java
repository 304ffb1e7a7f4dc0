package vue.exam.core.script.api;

/**
 * The administrator of the delivery, as scripts see it.
 */
public interface ImmutableAdministrator extends Scriptable {

    /**
     * The administrator's primary ID, read-only for scripts.
     */
    String getPrimaryID();
}
