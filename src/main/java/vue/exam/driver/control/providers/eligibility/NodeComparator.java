package vue.exam.driver.control.providers.eligibility;

import java.util.Comparator;

/**
 * Orders eligibility nodes best eligibility first, then by their order.
 */
final class NodeComparator
		implements Comparator<EligibilityNode>
{
	/**
	 * Constructs the comparator.
	 * @param unused not used
	 */
	NodeComparator(Object unused)
	{
	}

	@Override
	public int compare(EligibilityNode a, EligibilityNode b)
	{
		// Reversed, so STRICT sorts before LENIENT before NONE; ties go by ascending order.
		int result = b.getEligibility().compareTo(a.getEligibility());
		return result != 0 ? result : a.getOrder() - b.getOrder();
	}
}
