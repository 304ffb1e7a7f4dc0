package vue.exam.driver;

/**
 * Access policy for the system clipboard: the system clipboard is used, or
 * it is kept from the delivery.
 */
public enum ClipboardPolicy
{
    /**
     * Exactly two policies: the system clipboard is used, or it is kept away.
     */
    SYSTEM,
    PRIVATE
}
