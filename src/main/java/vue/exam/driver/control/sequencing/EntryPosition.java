package vue.exam.driver.control.sequencing;

import vue.exam.driver.control.providers.ProviderNode;

/**
 * A position of the sequence: the provider node it belongs to and its action.
 */
public final class EntryPosition implements AdjacentPositionMetaData {

	private final ProviderNode provider;
	private final SequencerAction action;

	public EntryPosition(ProviderNode provider, SequencerAction action) {
		// The action must not be null, since equals, hashCode and isSkippable use it. The provider
		// may be null.
		if (action == null) {
			throw new IllegalArgumentException("action is null");
		}
		this.provider = provider;
		this.action = action;
	}

	public SequencerAction getAction() {
		return action;
	} // getAction

	@Override
	public SequencerAction getSequencerAction() {
		return action;
	} // getSequencerAction

	@Override
	public ProviderNode getProvider() {
		return provider;
	} // getProvider

	/**
	 * This getter and the five named ones below it all return the same provider node and differ
	 * only in name.
	 */
	public ProviderNode getProviderNode() {
		return provider;
	} // getProviderNode

	/** @return the action asked for at the position */
	public SequencerAction getRequestedAction() {
		return action;
	} // getRequestedAction

	/** @return the provider node the position was asked for */
	public ProviderNode getTarget() {
		return provider;
	} // getTarget

	/** @return the section the position stands in: its provider node */
	public ProviderNode getActiveSection() {
		return provider;
	} // getActiveSection

	/** @return the provider node at the head of the position */
	public ProviderNode getHead() {
		return provider;
	} // getHead

	/** @return the provider node of the item the position shows next */
	public ProviderNode getNextItemNode() {
		return provider;
	} // getNextItemNode

	public boolean isSkippable() {
		return action.isSkippable();
	} // isSkippable

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof EntryPosition)) {
			return false;
		}
		final EntryPosition other = (EntryPosition) o;
		// Actions are compared by reference and providers by equals, with two null providers
		// counting as equal.
		return action == other.action
				&& (provider == null ? other.provider == null : provider.equals(other.provider));
	} // equals

	@Override
	public int hashCode() {
		// The hash uses the same two fields as equals, so equal positions hash alike.
		return action.hashCode() * 31 + (provider == null ? 0 : provider.hashCode());
	} // hashCode

	@Override
	public String toString() {
		return action + "@" + provider;
	} // toString
}
