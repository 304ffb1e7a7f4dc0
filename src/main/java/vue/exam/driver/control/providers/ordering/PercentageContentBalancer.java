package vue.exam.driver.control.providers.ordering;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.eligibility.filter.EligibilityEntry;

/**
 * The content balancer of an adaptive section (the bean of the node type PERCENTAGE_CONTENT_BALANCER): it offers the
 * items of the content area that most needs a pick. Each content area holds the items whose metadata value under the
 * area's metadata key is the area's key; an area with a percentage is a {@link PercentageOrdering}, one with a least
 * and a most count a {@link RangeOrdering}. Areas below their least count come first, then the percentage area
 * furthest below its share of the picks, then the areas below their most count.
 */
public final class PercentageContentBalancer implements PointSetValidator
{
	private static final Category log = Logger.getLogger(PercentageContentBalancer.class);

	private final List<PercentageOrdering> percentages = new ArrayList<PercentageOrdering>();
	private final List<RangeOrdering> ranges = new ArrayList<RangeOrdering>();
	private int picks;

	@Override
	public void initialize(ProviderNode context, ContentNode[] areas, int gdt, List<EligibilityEntry> entries)
	{
		Validator.notNull("context", context);
		// At least one content area is required.
		Validator.notEmpty("areas", areas);
		final MetadataStore store = context.getProvider(MetadataStore.class);
		for (ContentNode area : areas)
		{
			final String attribute = (String) area.getAttribute(AttributeKey.METADATA_KEY);
			// The presence of a percentage alone decides the kind. Every area without one becomes
			// a range area, needing least and most counts.
			if (area.getAttribute(AttributeKey.CONTENT_AREA_PERCENTAGE) != null)
				percentages.add(new PercentageOrdering(area, entries, store, attribute));
			else
				ranges.add(new RangeOrdering(area, entries, store, attribute));
		}
	}

	@Override
	public void assign(ProviderNode pool, ContentNode parent, List<EligibilityEntry> items)
	{
		// The content areas come from the parent node, and the gdt argument is passed as 0.
		initialize(pool, (ContentNode[]) parent.getAttribute(AttributeKey.CONTENT_AREAS), 0, items);
	}

	@Override
	public void recordPick(Pick pick)
	{
		// Range areas are tried before percentage areas. An item held by several areas is counted
		// once, for the first that holds it.
		final List<AbstractOrdering> areas = new ArrayList<AbstractOrdering>(ranges);
		areas.addAll(percentages);
		for (AbstractOrdering area : areas)
		{
			if (holds(area, pick))
			{
				area.recordPick(pick);
				// picks counts only recorded picks, and it feeds the share of each percentage area
				// in getItems.
				picks++;
				return;
			}
		}
		// A pick whose key no area holds throws, including a pick without a node, whose key is
		// null.
		throw new IllegalStateException("no content area holds " + pick.getItemKey());
	}

	private static boolean holds(AbstractOrdering area, Pick pick)
	{
		for (OrderedItem item : area.getItems())
		{
			// Every item of an area must carry an outcome, or this throws NullPointerException.
			if (item.getOutcome().getItemKey().equals(pick.getItemKey()))
				return true;
		}
		return false;
	}

	/** @return whether an item of the area may still be picked */
	private static boolean isOpen(AbstractOrdering area)
	{
		for (OrderedItem item : area.getItems())
		{
			// An area stays open while any of its items is still eligible.
			if (item.getEntry().getStatus().isEligible())
				return true;
		}
		return false;
	}

	@Override
	public List<OrderedItem> getItems()
	{
		for (RangeOrdering range : ranges)
		{
			// Range areas are taken in list order, and the first below its least count wins.
			if (range.getPickCount() < range.getMinCount() && isOpen(range))
				return range.getItems();
		}
		PercentageOrdering neediest = null;
		for (PercentageOrdering area : percentages)
		{
			// Shares are refreshed before comparing. The greater share wins, and on equal shares
			// the earlier area is kept.
			area.updateShare(picks);
			if (isOpen(area) && (neediest == null || area.getShare() > neediest.getShare()))
				neediest = area;
		}
		if (neediest != null)
		{
			log.debug("content area " + neediest + " has share " + neediest.getShare());
			return neediest.getItems();
		}
		for (RangeOrdering range : ranges)
		{
			// Only once no percentage area is open do range areas below their most count get
			// picks.
			if (range.getPickCount() < range.getMaxCount() && isOpen(range))
				return range.getItems();
		}
		// An empty list means no area can take a pick.
		return new ArrayList<OrderedItem>(0);
	}
}
