package vue.exam.driver.control.evaluators.vantage;

/**
 * Makes the channels to the remote essay-scoring engine at the address its setting gives.
 */
public final class CommunicationChannelFactory {

	private final String serviceAddress;

	/**
	 * @param serviceAddress the URL of the scoring service (a setting of the delivery)
	 */
	public CommunicationChannelFactory(String serviceAddress) {
		if (serviceAddress == null || serviceAddress.trim().isEmpty()) {
			throw new IllegalArgumentException("service address is empty");
		}
		this.serviceAddress = serviceAddress.trim();
	}

	public CommunicationChannel makeChannel() {
		return new CommunicationChannel(serviceAddress);
	} // makeChannel
}
