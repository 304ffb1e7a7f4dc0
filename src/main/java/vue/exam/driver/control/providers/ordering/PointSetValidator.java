package vue.exam.driver.control.providers.ordering;

import java.util.List;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.eligibility.filter.EligibilityEntry;

/**
 * A content balancer given its content areas directly, with the count of pretest items.
 */
public interface PointSetValidator
		extends Ordering
{
	/**
	 * Configures the balancer.
	 * @param context the provider node of the section
	 * @param areas the content area nodes
	 * @param gdt the count of pretest items
	 * @param entries the eligible entries
	 */
	void initialize(ProviderNode context, ContentNode[] areas, int gdt, List<EligibilityEntry> entries);
}
