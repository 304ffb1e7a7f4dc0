/*
 * Declares the calls that build a linear-on-the-fly form. They register content under a bundle
 * node, record selection numbers, load constraint text, validate against a sample size, and read
 * back the constraints and selected items. The registering and setting methods return a
 * LoftContext, so calls can be chained.
 */
package vue.exam.driver.control.providers.loft;

import java.util.List;

import com.vue.exam.geck.constraint.StatisticalConstraint;
import com.vue.exam.geck.item.ContentAreaConstraints;
import com.vue.exam.geck.item.Item;
import com.vue.exam.geck.validation.ConstraintValidator;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.ProviderNode;

/**
 * The linear-on-the-fly form of a section: its content, constraints and selected items.
 */
public interface LoftContext
{
	LoftContext registerContent(ProviderNode bundle, List<ContentNode> content);
	LoftContext addSelectionNumber(int selectionNumber);
	List<ContentNode> selectContent(ProviderNode bundle);
	LoftContext setConstraints(String constraintText);
	ConstraintValidator validate(int sampleSize);
	List<StatisticalConstraint> getStatisticalConstraints2();
	ContentAreaConstraints getContentAreaConstraints2();
	List<Item> getSelectedItems();
	boolean isConstraintsLoaded();
	boolean isInOrdering(String name);
}
