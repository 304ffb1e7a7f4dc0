package vue.exam.driver.control.evaluators;

/**
 * Control data handed to the response actions of one item's rule set.
 */
public final class EvaluatorControl {

	private final String iwsCommand;

	/**
	 * The name is kept as given; null is accepted.
	 */
	public EvaluatorControl(String iwsCommand) {
		this.iwsCommand = iwsCommand;
	}

	/**
	 * @return the command (the item's control name) sent with remote scoring requests
	 */
	public String getIWSCommand() {
		return iwsCommand;
	} // getIWSCommand
}
