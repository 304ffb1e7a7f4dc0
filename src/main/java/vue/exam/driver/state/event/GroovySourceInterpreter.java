package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * Asks to review all items, beginning with the named one.
 */
public class GroovySourceInterpreter extends Event
{
    private final String initialItemName;

    /**
     * The name is kept as given, null included; ReviewAllAndStopEvent extends this class.
     */
    public GroovySourceInterpreter(final String initialItemName)
    {
        super("");
        this.initialItemName = initialItemName;
    }

    public String getInitialItemName()
    {
        return initialItemName;
    }
}
