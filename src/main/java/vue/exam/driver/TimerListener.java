package vue.exam.driver;

/**
 * Marks the components that follow the delivery timer.
 */
public interface TimerListener
{
}
