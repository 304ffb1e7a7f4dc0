/*
 * Describes one item's settings: its id, result type, score ceiling, hot-spot choices with a
 * default, ordering and requirement flags, and a factory for the point-set validator applied to
 * answers.
 */
package vue.exam.driver.control.items;

import java.util.List;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.result.ItemResultType;

public interface ItemConfiguration {
	String getId();

	ItemResultType getResultType();

	/**
	 * Returns a configuration tied to the given node; callers should use the returned value.
	 */
	ItemConfiguration withNode(ContentNode node);

	Integer getMaxScore();

	List<HotSpotRegion> getChoices();

	HotSpotRegion getDefaultChoice();

	PointSetValidator createValidator(ValidationContext val);
	
	/**
	 * Boxed Boolean, unlike the primitive getPosition and getMinChoices.
	 */
	public Boolean isShuffled();
	
	public Boolean isRequired();
	
	public int getPosition();

	int getMinChoices();
}
