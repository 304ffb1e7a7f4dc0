/*
 * An event carrying the identifier of the response reference to lock, set at construction and
 * returned unchanged by its getter.
 */
package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * Asks to lock a response.
 */
public class LockResponseEvent extends Event
{
    private final String responseReferenceIdent;

    public LockResponseEvent(final String responseReferenceIdent)
    {
        super("");
        this.responseReferenceIdent = responseReferenceIdent;
    }

    public String getResponseReferenceIdent()
    {
        return responseReferenceIdent;
    }
}
