package vue.exam.driver.control.providers.ordering;

import java.util.Comparator;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.ProviderNode;

/**
 * A configurable order of the items of an adaptive section.
 */
public interface EntryComparator
		extends Comparator<OrderedItem>
{
	/**
	 * Configures the comparator.
	 * @param context the provider node of the section
	 * @param node the comparator node
	 */
	void configure(ProviderNode context, ContentNode node);
}
