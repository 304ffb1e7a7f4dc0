/*
 * Represents one case-study type as a slot in the ordering. create keeps only the SECTION
 * candidates whose metadata under the given key names the type, and requires all of them to share
 * one MAX_SELECT_COUNT, which becomes the group's weight. The ordering calls consume,
 * isMinSatisfied, isSelectable and markUnavailable to count how often the type is chosen against
 * its min and max bounds. getItems draws one entry at random among the leading-priority candidates
 * and keeps that draw until checkNode accepts a picked node, which clears it.
 */
package vue.exam.driver.control.providers.ordering;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.eligibility.filter.EligibilityEntry;

final class CaseStudyChoice implements SelectionGroup {
	private final List<EligibilityEntry> candidates;

	/**
	 * Cached single-entry draw from getItems; null means nothing has been drawn yet, or checkNode
	 * has reset it.
	 */
	private List<OrderedItem> selected;

	/**
	 * Cleared by markUnavailable; once false, isSelectable returns false whatever pickCount is.
	 */
	private boolean available;

	private final Random random;

	/**
	 * Holds the MAX_SELECT_COUNT shared by the matching sections; getWeight and consume return it.
	 */
	private final int weight;

	private final int maxCount;

	private final int minCount;

	/**
	 * Number of consume calls so far, compared with minCount and maxCount.
	 */
	private int pickCount;

	private static final String[] STRINGS;

	// Decodes the message table.
	static {
		String[] values = { "", "", "", "", "", "", "", "", "" };
		for (int n = 0; n < values.length; n++) {
			char[] chars = values[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 32;
					break;
				case 1:
					key = 94;
					break;
				case 2:
					key = 93;
					break;
				case 3:
					key = 36;
					break;
				default:
					key = 71;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			values[n] = new String(chars).intern();
		}
		STRINGS = values;
	}

	/**
	 * maxSelectCount is the Integer gathered in create, and it is checked for null before it is
	 * unboxed into weight.
	 */
	private CaseStudyChoice(Integer maxSelectCount, int minCount, int maxCount,
			List<EligibilityEntry> candidates, Random random) {
		this.available = true;

		Validator.notNull(STRINGS[5], maxSelectCount);
		Validator.notNegative(STRINGS[7], minCount);
		Validator.notNegative(STRINGS[6], maxCount);
		Validator.notEmpty(STRINGS[8], candidates);
		Validator.notNull(STRINGS[4], random);

		this.weight = maxSelectCount;
		this.minCount = minCount;
		this.maxCount = maxCount;
		this.candidates = candidates;
		this.random = random;
	}

	/**
	 * Throws IllegalArgumentException for a node that is not a candidate; on success it drops the
	 * cached draw, so the next getItems draws again.
	 */
	@Override
	public void checkNode(ContentNode node) {
		boolean found = false;
		for (EligibilityEntry candidate : candidates) {
			if (candidate.getNode().equals(node)) {
				found = true;
				break;
			}
		}

		if (!found) {
			throw new IllegalArgumentException(STRINGS[3]);
		}

		selected = null;
	}

	public void markUnavailable() {
		available = false;
	}

	@Override
	public int getWeight() {
		return weight;
	}

	public boolean isMinSatisfied() {
		return pickCount >= minCount;
	}

	public boolean isSelectable() {
		return available && pickCount < maxCount;
	}

	/**
	 * Case-insensitive test of name against a metadata value that is either a single String or a
	 * List of Strings; any other value, null included, gives false. Example: name "A" matches the
	 * list ["b", "a"].
	 */
	private static boolean matches(String name, Object value) {
		boolean has = false;

		if (value instanceof String) {
			has = name.equalsIgnoreCase((String) value);
		}

		if (value instanceof List<?>) {
			for (String str : (List<String>) value) {
				if (name.equalsIgnoreCase(str)) {
					has = true;
					break;
				}
			}
		}

		return has;
	}

	/**
	 * Candidates that are not SECTION nodes, or that have no metadata map, are skipped. A null
	 * type attribute matches nothing, so the empty check below throws.
	 */
	static CaseStudyChoice create(ContentNode type, String metadataKey,
			Collection<EligibilityEntry> candidates, MetadataStore store,
			Random random) {
		String val = (String) type
				.getAttribute(AttributeKey.CASE_STUDY_TYPE_KEY);

		Integer maxCount = null;
		List<EligibilityEntry> filteredCandidates = new ArrayList<EligibilityEntry>(
				candidates.size());
		for (EligibilityEntry candidate : candidates) {
			if (!NodeType.SECTION.equals(candidate.getNode().getType())) {
				continue;
			}

			Map<String, Object> map = store.getAllMetadata(candidate.getNode()
					.getContentKey());
			if (map == null) {
				continue;
			}

			Object obj = map.get(metadataKey);
			if (null != val && matches(val, obj)) {
				// The first match fixes maxCount; each later match must carry an equal
				// MAX_SELECT_COUNT, otherwise an IllegalStateException is thrown.
				if (maxCount == null) {
					maxCount = (Integer) candidate.getNode()
							.getAttribute(AttributeKey.MAX_SELECT_COUNT);
				}

				Integer maximal = (Integer) candidate.getNode()
						.getAttribute(AttributeKey.MAX_SELECT_COUNT);
				if (!maximal.equals(maxCount)) {
					throw new IllegalStateException(STRINGS[1]
							+ val
							+ STRINGS[0]);
				}

				filteredCandidates.add(candidate);
			}
		}

		// The type's own min and max bound how many times consume may be called on this group.
		Integer minCount = (Integer) type
				.getAttribute(AttributeKey.CASE_STUDY_TYPE_MIN);
		Integer maxCountSelect = (Integer) type
				.getAttribute(AttributeKey.CASE_STUDY_TYPE_MAX);

		// At least one section must match, because the constructor and getItems both need a
		// non-empty list.
		if (filteredCandidates.isEmpty()) {
			throw new IllegalStateException(
					STRINGS[2]
							+ val + '.');
		}

		return new CaseStudyChoice(maxCount, minCount, maxCountSelect,
				filteredCandidates, random);
	}

	/**
	 * The counter is raised before the check, so an excess call throws with pickCount already
	 * incremented. Example: with maxCount 2, two calls return the weight and the third throws.
	 */
	public int consume() {
		pickCount++;

		if (pickCount > maxCount) {
			throw new IllegalStateException();
		}

		return weight;
	}

	@Override
	public List<OrderedItem> getItems() {
		if (selected == null) {
			// Sorting happens in place, so the candidate order stays changed for later calls.
			Collections.sort(candidates);

			// Choose randomly among the entries sharing the first entry's priority
			int max = candidates.get(0).getPriority();

			// Counts the run of leading entries that share that priority and stops at the first
			// different one. Example: sorted priorities 5, 5, 3 give a count of 2, and one of the
			// first two entries is drawn.
			int count = 0;
			for (EligibilityEntry candidate : candidates) {
				if (candidate.getPriority() == max) {
					count++;
					continue;
				}
				break;
			}

			List<EligibilityEntry> tmp = candidates.subList(0, count);

			selected = new ArrayList<OrderedItem>(1);
			selected.add(new EntryItem(tmp.get(random.nextInt(tmp.size()))));
		}

		// Returns a copy, so callers cannot alter the cached draw.
		return new ArrayList<OrderedItem>(selected);
	}

}
