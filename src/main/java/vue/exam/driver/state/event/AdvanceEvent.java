package vue.exam.driver.state.event;

/**
 * Asks to advance to the next item.
 */
public class AdvanceEvent extends NavigateNextEvent
{
}
