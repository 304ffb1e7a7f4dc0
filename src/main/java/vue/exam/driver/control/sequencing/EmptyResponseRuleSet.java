package vue.exam.driver.control.sequencing;

import vue.exam.core.content.ContentNode;

/**
 * The rule set of an item whose content has no rule set node.
 */
final class EmptyResponseRuleSet extends EmptyRuleSet {

	/**
	 * @param ruleSetNode the item's rule set node, which is missing (null)
	 */
	EmptyResponseRuleSet(ContentNode ruleSetNode) {
	}
}
