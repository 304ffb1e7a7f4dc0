package vue.exam.driver.state.event;

/**
 * Reviews all items and stops for a break.
 */
public class ReviewAllAndStopEvent extends GroovySourceInterpreter
{
    public ReviewAllAndStopEvent(final String initialItemName)
    {
        // It only passes the name on and adds nothing to its parent.
        super(initialItemName);
    }
}
