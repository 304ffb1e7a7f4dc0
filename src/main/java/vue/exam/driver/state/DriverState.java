package vue.exam.driver.state;

import vue.exam.core.state.State;

/**
 * The states of the navigation state machine.
 */
public final class DriverState extends State
{
    /**
     * Ids run from 0 to 3. ITEM_STATE below is the same object as READY, not a fifth state.
     */
    public static final DriverState READY = new DriverState(0, "Ready");
    public static final DriverState RESPONSE_VALIDATION = new DriverState(1, "ResponseValidation");
    public static final DriverState ITEM_EXIT_CONFIRMATION = new DriverState(2, "ItemExitConfirmation");
    public static final DriverState SECTION_EXIT_CONFIRMATION = new DriverState(3, "SectionExitConfirmation");
    /** The state in which an item is shown and takes input. */
    public static final DriverState ITEM_STATE = READY;

    /**
     * Private, so the constants here are the only instances.
     */
    private DriverState(final int id, final String name)
    {
        super(id, name);
    }
}
