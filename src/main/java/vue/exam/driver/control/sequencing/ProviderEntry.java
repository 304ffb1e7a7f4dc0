package vue.exam.driver.control.sequencing;

import vue.exam.driver.control.providers.ProviderNode;

/**
 * The journal entry of a position that shows no item (the begin or end of a sequence, a score).
 */
public class ProviderEntry extends AbstractTimer {

	private final ProviderNode provider;
	private final SequencerAction action;

	public ProviderEntry(ProviderNode provider, SequencerAction action) {
		super(0L);
		// The action is required; the provider may be null and then prints as "null".
		if (action == null) {
			throw new IllegalArgumentException("action is null");
		}
		this.provider = provider;
		this.action = action;
	}

	@Override
	public SequencerAction getAction() {
		return action;
	} // getAction

	@Override
	public ProviderNode getProviderNode() {
		return provider;
	} // getProviderNode

	@Override
	public String toString() {
		return action + "@" + provider;
	} // toString
}
