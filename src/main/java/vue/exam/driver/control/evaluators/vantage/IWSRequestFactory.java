package vue.exam.driver.control.evaluators.vantage;

/**
 * Makes the requests to the remote essay-scoring engine.
 */
public final class IWSRequestFactory {

	public IWSRequest makeRequest(String command, String promptCode) {
		return new IWSRequest(command, promptCode);
	} // makeRequest
}
