/*
 * Draws a random order of eligible children once, in loadItems during start, and serves it through
 * refill. Each pass sorts the eligibility entries, shuffles the leading equal-priority group with
 * the supplied Random, and takes one. It then marks that child in the filter and refreshes the
 * rest.
 */
package vue.exam.driver.control.providers.ordering;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Random;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.eligibility.Eligibility;
import vue.exam.driver.control.providers.eligibility.filter.ContentFilter;
import vue.exam.driver.control.providers.eligibility.filter.EligibilityEntry;

/**
 * Random traversal order.
 * <p>
 * This ordering imposes a random traversal through the collection of
 * elements being shown.
 */
public final class RandomOrdering extends BaseOrdering {

	private Iterator<ContentNode> items;

	/**
	 * Supplied by the caller, so a seeded generator reproduces the same order.
	 */
	private Random random;

	/**
	 * Constructs a new instance of this ordering.
	 * 
	 * @param random
	 *            The random number generator to use
	 */
	public RandomOrdering(final Random random) {
		if (random == null) {
			throw new IllegalArgumentException(strings[1]);
		}
		this.random = random;

	}

	@Override
	public String getOrderingName() {
		return strings[0];
	}


	@Override
	protected void consume(Pick node) {

	}

	@Override
    protected Pick refill(Pick pick) {
       Pick ret = null;
        // A null pick draws the next ordered child, or Pick.end() once the iterator runs out; a
        // non-null pick is reused.
        if (pick == null) {
           ret = this.items.hasNext() ? Pick.of(this.items.next()) : Pick.end();
       } else {
           ret = pick;
       }
       return ret;
   }

	@Override
    protected void loadItems(ContentNode section, List<ContentNode> eligible) {
		// getFilter and the checked getters pass because start sets started before calling
		// loadItems.
		ContentFilter filter = getFilter();
		List<EligibilityEntry> entries = filter.evaluate(eligible);
		// A selection set takes all eligible items; otherwise the selection number limits the count.
		int count;
		if (isSelectionSetChecked()) {
			count = eligible.size();
			if (BaseOrdering.flag != 0) {
				count = getSelectionNumberChecked() == null ? eligible.size()
						: getSelectionNumberChecked();
			}
		} else {
			// Without a selection set, a null selection number means all eligible children; for
			// example selection number 3 with 5 eligible orders only 3.
			count = getSelectionNumberChecked() == null ? eligible.size()
					: getSelectionNumberChecked();
		}

		final List<ContentNode> ordered = new ArrayList<ContentNode>(count);
		// Stops early when entries run out, so count may exceed what is available.
		for (int i = 0; i < count && !entries.isEmpty(); i++) {
			Collections.sort(entries);
			final EligibilityEntry head = entries.get(0);
			final Eligibility status = head.getEligibility();
			if (!status.isEligible()) {
				throw new NoSuchElementException(strings[3]
				                     			+ section.getContentName() + strings[2]);
			}

			final int priority = entries.get(0).getPriority();
			int q = 0;
			for (final EligibilityEntry entry : entries) {
				if (entry.getPriority() != priority) {
					break; 
				} else {
					q++;
				}
			}
			// Shuffling only the leading group of equal priority keeps priority order between
			// groups while choosing randomly within one; removing from the subList also removes
			// from entries.
			final List<EligibilityEntry> shuffled = entries.subList(0, q);
			Collections.shuffle(shuffled, random);
			final EligibilityEntry entry = shuffled.remove(0);
			final ContentNode child = entry.getNode();
			ordered.add(child);
			// Restricted orderings mark the child selected rather than used; otherwise it is
			// marked used here.
			if (isRestricted()) {
                filter.markSelected(child, getContext());
            	if (BaseOrdering.flag != 0) {
                    filter.markUsed(child);
            	};
			} else {
  				filter.markUsed(child);
			}
			filter.refresh(entries);
		}
		this.items = ordered.iterator();
	}

	private static final String[] strings = decode(new String[] {
			"", "", "", "" });

	/**
	 * Reverses the XOR encoding of the string constants.
	 */
	private static String[] decode(final String[] encoded) {
		// Same in-place XOR over five keys indexed by position modulo 5.
		for (int i = 0; i < encoded.length; i++) {
			final char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				final int key;
				switch (j % 5) {
					case 0:
						key = 27;
						break;
					case 1:
						key = 16;
						break;
					case 2:
						key = 106;
						break;
					case 3:
						key = 88;
						break;
					default:
						key = 29;
						break;
				}
				chars[j] = (char) (chars[j] ^ key);
			}
			encoded[i] = new String(chars).intern();
		}
		return encoded;
	}
}
