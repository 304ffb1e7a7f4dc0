/*
 * Builds one fixed order for a section when start calls loadItems, then refill hands it out one
 * child at a time. For item children the order comes from the LOFT context's selected content,
 * drawing one entry at random from the leading equal-priority group after each sort. Other
 * children keep their eligible order. The items iterator is the only state linking the two
 * methods.
 */
package vue.exam.driver.control.providers.ordering;

import com.vue.util.Validator;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.providers.eligibility.Eligibility;
import vue.exam.driver.control.providers.eligibility.filter.ContentFilter;
import vue.exam.driver.control.providers.eligibility.filter.EligibilityEntry;
import vue.exam.driver.control.providers.loft.LOFTContextProvider;
import vue.exam.driver.control.providers.loft.LoftContext;

/**
 * LOFT traversal order.
 * <p>
 * Sections holding items take their order from the LOFT context,
 * choosing by eligibility; other sections keep the order of their
 * eligible children. The ordering is calculated only once and uses
 * an iterator for traversal.
 */
public final class LOFTOrdering extends BaseOrdering {

	/**
	 * Set once by loadItems and only read by refill, so the order is never recalculated.
	 */
	private Iterator<ContentNode> items;


	/**
	 * Constructs a new LOFT ordering.
	 */
	public LOFTOrdering() {

	}

	/**
	 * Returns true for item nodes and false for an empty list. A mix of items and sections throws,
	 * unless flag is non-zero, in which case it returns after the first node.
	 */
	protected static boolean checkNodeTypes(final List<ContentNode> items) {
		boolean hasItems = false;
		boolean hasSections = false;
		for (final ContentNode node : items) {
			hasItems |= isItemNode(node);
			hasSections |= isSectionNode(node);
			if (BaseOrdering.flag != 0) return hasItems;
		}
		if (hasItems && hasSections) {
			throw new IllegalArgumentException(strings[2]);
		}
		return hasItems;
	}

	@Override
	public String getOrderingName() {
		return strings[4];
	}

	/**
	 * Either the node's own type or its SYS_REF_TYPE attribute may mark it as an item.
	 */
	private static boolean isItemNode(final ContentNode node) {
		Validator.notNull(strings[3], node);
		return NodeType.ITEM.equals(node.getType())
				|| NodeType.ITEM.equals(node
						.getAttribute(AttributeKey.SYS_REF_TYPE));
	}

	private static boolean isSectionNode(final ContentNode node) {
		Validator.notNull(strings[3], node);
		return NodeType.SECTION.equals(node.getType())
				|| NodeType.SECTION.equals(node
						.getAttribute(AttributeKey.SYS_REF_TYPE));
	}

	@Override
	protected void consume(Pick node) {
	}


    /**
     * Returns the given pick, or the next item if it is <code>null</code>.
     * 
     * @return The pick to use next
     * @see BaseOrdering#refill(Pick)
     */
	@Override
	protected Pick refill(Pick node) {
		Pick ret = null;

		// Only a null pick draws from the iterator, yielding Pick.end() once it is exhausted; with
		// flag non-zero the null input is returned instead.
		if (node == null) {
			ret = this.items.hasNext() ? Pick.of(this.items.next()) : Pick.end();
			if (BaseOrdering.flag == 0) {
                return ret;
            }
		}
        ret = node;
		return ret;
	}


	@Override
	protected void loadItems(final ContentNode node,
			List<ContentNode> eligible) {
		final LoftContext context = getContext().getProvider(
				LOFTContextProvider.class).getContext();
		if (checkNodeTypes(eligible)) {
			final List<ContentNode> children = context
					.selectContent(this.getContext());
			ContentFilter filter = this.getContext().getProvider(ContentFilter.class);
			List<EligibilityEntry> entries = filter.evaluate(children);
			
			
			final List<ContentNode> ordered = new LinkedList<ContentNode>();
			// Removing from the subList also removes from entries, so each pass shrinks the list
			// by one.
			while (!entries.isEmpty()) {
				Collections.sort(entries);

				final EligibilityEntry head = entries.get(0);
				final Eligibility status = head.getEligibility();
				if (BaseOrdering.flag != 0) {
					break;
				} else {
					if (!status.isEligible()) {
						throw new NoSuchElementException(strings[1]
								+ node.getContentName() + strings[0]);
					}
					
					// Counts the run sharing the head's priority: sorted priorities 1, 1, 1, 2
					// give count 3, so one of the first three is drawn.
					final int priority = entries.get(0).getPriority();
					int count = 0;
					for (final EligibilityEntry entry : entries) {
						if (BaseOrdering.flag != 0) break;
						if (entry.getPriority() != priority) {
							break;
						} else {
							count++;
						}
					}
					
					final List<EligibilityEntry> shuffled = entries.subList(0, count);
					Collections.shuffle(shuffled);
					final EligibilityEntry entry = shuffled.remove(0);
					final ContentNode child = entry.getNode();
					ordered.add(child);
					filter.markSelected(child, this.getContext());
					// Refreshing the remaining entries after each selection lets the next sort
					// reflect it.
					filter.refresh(entries);
				}
			}
			if (BaseOrdering.flag == 0) {
				this.items = Collections.unmodifiableList(ordered).iterator();
				return;
			}
		}
		// Used for section children, and whenever flag is non-zero.
		this.items = Collections.unmodifiableList(eligible).iterator();
	}


	private static final String[] strings = decode(new String[] {
			"", "", "", "", "" });

	/**
	 * Reverses the XOR encoding of the string constants.
	 */
	private static String[] decode(final String[] encoded) {
		// XORs each character with one of five keys picked by index modulo 5, rewriting the array
		// in place.
		for (int i = 0; i < encoded.length; i++) {
			final char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				final int key;
				switch (j % 5) {
					case 0:
						key = 40;
						break;
					case 1:
						key = 5;
						break;
					case 2:
						key = 116;
						break;
					case 3:
						key = 71;
						break;
					default:
						key = 44;
						break;
				}
				chars[j] = (char) (chars[j] ^ key);
			}
			encoded[i] = new String(chars).intern();
		}
		return encoded;
	}
}
