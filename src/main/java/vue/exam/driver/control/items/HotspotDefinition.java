package vue.exam.driver.control.items;

import java.util.Collections;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.result.ItemResultType;

/**
 * The definition of the hotspot item whose node it was last given ({@link #withNode}): its bounded regions
 * (the item's responses), the region of a point outside them, how many points it takes and where its input
 * component is. The hotspot item and its factory read it right after giving it the node.
 */
public final class HotspotDefinition implements PointSetModel {

	private ContentNode node;
	private List<HotSpotRegion> regions = Collections.emptyList();

	@Override
	public ItemConfiguration withNode(ContentNode node) {
		final ContentNode[] responses = (ContentNode[]) node.getAttribute(AttributeKey.RESPONSES);
		this.regions = responses == null ? Collections.<HotSpotRegion>emptyList()
				: HotSpotRegions.createRegions(responses);
		this.node = node;
		return this;
	} // withNode

	/** @return the initial response: the points of the item as it starts */
	@Override
	public String getId() {
		return (String) node.getAttribute(AttributeKey.INITIAL_RESPONSE);
	}

	@Override
	public ItemResultType getResultType() {
		return getPosition() > 1 ? ItemResultType.MULTIPLE : ItemResultType.SINGLE;
	}

	/** @return the index of the item's input component */
	@Override
	public Integer getMaxScore() {
		return (Integer) node.getAttribute(AttributeKey.INPUT_COMPONENT_INDEX);
	}

	@Override
	public List<HotSpotRegion> getChoices() {
		return regions;
	}

	/** @return the region of a point outside every bounded region: unbounded, without a name */
	@Override
	public HotSpotRegion getDefaultChoice() {
		return new HotSpotRegion("");
	}

	@Override
	public PointSetValidator createValidator(ValidationContext val) {
		return new PointSetMatcher((HotspotItem) val);
	}

	/** @return whether the item takes more than one point */
	@Override
	public Boolean isShuffled() {
		return Boolean.valueOf(getPosition() > 1);
	}

	/** @return whether the item may be left without points */
	@Override
	public Boolean isRequired() {
		return Boolean.valueOf(getMinChoices() == 0);
	}

	/** @return the most points the item takes (one unless its node says) */
	@Override
	public int getPosition() {
		final Integer max = (Integer) node.getAttribute(AttributeKey.MAX_RESPONSES);
		return max == null ? 1 : max.intValue();
	}

	/** @return the fewest points that complete the item (one unless its node says) */
	@Override
	public int getMinChoices() {
		final Integer min = (Integer) node.getAttribute(AttributeKey.MIN_RESPONSES);
		return min == null ? 1 : min.intValue();
	}
}
