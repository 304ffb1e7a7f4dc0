package vue.exam.driver.control.evaluators.vantage;

/**
 * One essay to be scored by the remote essay-scoring engine, and its result once sent.
 */
public final class IWSRequest {

	private final String command;
	private final String promptCode;
	private String essayText = "";
	private IWSResponse result;

	IWSRequest(String command, String promptCode) {
		if (promptCode == null) {
			throw new IllegalArgumentException("prompt code is null");
		}
		this.command = command == null ? "" : command;
		this.promptCode = promptCode;
	}

	public String getCommand() {
		return command;
	} // getCommand

	public String getPromptCode() {
		return promptCode;
	} // getPromptCode

	public String getEssayText() {
		return essayText;
	} // getEssayText

	public void setEssayText(String essayText) {
		this.essayText = essayText == null ? "" : essayText;
	} // setEssayText

	/**
	 * @return the engine's answer; null before the request was sent successfully
	 */
	public IWSResponse getResult() {
		return result;
	} // getResult

	void setResult(IWSResponse result) {
		this.result = result;
	} // setResult
}
