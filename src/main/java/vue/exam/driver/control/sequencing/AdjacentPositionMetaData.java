package vue.exam.driver.control.sequencing;

import vue.exam.driver.control.providers.ProviderNode;

/**
 * The provider and action of a position of the sequence.
 */
public interface AdjacentPositionMetaData {

	/**
	 * This may be null, since EntryPosition accepts a null provider.
	 */
	ProviderNode getProvider();

	SequencerAction getSequencerAction();
}
