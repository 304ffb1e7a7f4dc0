package vue.exam.driver.control.providers;

import vue.exam.core.content.NodeType;
import vue.exam.driver.control.sequencing.EntryStatus;
import vue.exam.driver.control.sequencing.ItemId;

/**
 * Selects the child content of a provider node and provides its sequence.
 */
public interface SelectionProvider
		extends Provider
{
	/** @return the resolved count of the selection, or null */
	Integer getResolvedCount();

	/** @return the sequence of the selection */
	SequenceProvider getSequence();

	/**
	 * Returns the selection status of the item.
	 * @param id the item id
	 * @return the status, or null
	 */
	EntryStatus statusOf(ItemId id);

	/** @return the value of the experimental content binding */
	int getExperimentalValue();

	/** @return the maximum count of the selection */
	Integer getMaximum();

	/** @return the minimum count of the selection */
	Integer getMinimum();

	/** @return the cardinality of the selection, or null if unbounded */
	Integer getCardinal();

	/** @return the count of items of this node and its descendants, or null if unbounded */
	Integer getTotalCount();

	/** @return the label of the ordering */
	String getLabel();

	/** @return the node type of the content */
	NodeType getNodeType();
}
