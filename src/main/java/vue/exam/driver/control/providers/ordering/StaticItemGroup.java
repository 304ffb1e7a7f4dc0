/*
 * Holds the plain items a slot offers. These are the entries whose node, after a REFERENCE is
 * resolved through the exam store, is an ITEM, each wrapped with an ItemOutcome built from the
 * metadata store. The list is fixed at construction, getWeight always returns 1, and getItems
 * hands out a fresh copy. checkNode only checks membership and changes no state, so one instance
 * can fill many slots.
 */
package vue.exam.driver.control.providers.ordering;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.eligibility.filter.EligibilityEntry;
import vue.exam.driver.control.sequencing.ItemOutcome;

final class StaticItemGroup implements SelectionGroup {

	private final List<OrderedItem> items;

	private static final String[] STRINGS;

	// Decodes the message table.
	static {
		String[] values = { "", "", "", "" };
		for (int n = 0; n < values.length; n++) {
			char[] chars = values[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 53;
					break;
				case 1:
					key = 90;
					break;
				case 2:
					key = 14;
					break;
				case 3:
					key = 29;
					break;
				default:
					key = 34;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			values[n] = new String(chars).intern();
		}
		STRINGS = values;
	}

	StaticItemGroup(Collection<EligibilityEntry> staticEntries,
			ExamStore examStore, MetadataStore metadataStore) {
		Validator.notNull(STRINGS[3], staticEntries);
		Validator.notNull(STRINGS[2], examStore);
		Validator.notNull(STRINGS[1], metadataStore);

		this.items = new ArrayList<OrderedItem>(staticEntries.size());

		for (EligibilityEntry e : staticEntries) {
			ContentNode node = e.getNode();
			// References are resolved before the type test, so an entry that refers to an item is
			// kept.
			if (node.getType() == NodeType.REFERENCE) {
				try {
					node = examStore.readReferencedContent(node, false, false);
				} catch (ExamStoreException ex) {
					// Store failures are rethrown unchecked, which aborts construction.
					throw new RuntimeException(ex);
				}
			}

			if (NodeType.ITEM.equals(node.getType())) {
				ItemOutcome outcome = new ItemOutcome(node.getContentKey(),
						metadataStore);
				items.add(new OrderingEntry(e, outcome));
			}
		}
	}

	@Override
	public void checkNode(ContentNode node) {
		boolean ok = false;
		for (OrderedItem item : this.items) {
			// Membership is tested against the node of each wrapped entry; if no entry matches,
			// IllegalArgumentException is thrown.
			if (item.getEntry().getNode().equals(node)) {
				ok = true;
				break;
			}
		}

		if (!ok) {
			throw new IllegalArgumentException(STRINGS[0]);
		}
	}

	@Override
	public int getWeight() {
		return 1;
	}

	@Override
	public List<OrderedItem> getItems() {
		return (new ArrayList<OrderedItem>(this.items));
	}
}
