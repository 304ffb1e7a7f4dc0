package vue.exam.driver.control.sequencing;

/**
 * Base of the item entries that evaluate their responses: the timer of the entry.
 */
public abstract class EvaluationEngine extends AbstractTimer {

	protected EvaluationEngine(long timeLimit) {
		super(timeLimit);
	}

	/**
	 * @return the state of the entry's timer, as the entry's text shows it
	 */
	protected String describe() {
		// Any state other than running shows as paused, for example "running 1500ms".
		return (isRunning() ? "running " : "paused ") + getTotalTime() + "ms";
	} // describe
}
