/*
 * Holds the eligible items of one content area together with the minimum and maximum counts read
 * from the parent node. The constructor keeps only entries whose metadata matches the area, each
 * paired with an ItemOutcome. recordPick moves the picked item from the pending list into a
 * completed set. As a result, getItems shrinks with each pick and getPickCount reports how many
 * have moved.
 */
package vue.exam.driver.control.providers.ordering;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.eligibility.filter.EligibilityEntry;
import vue.exam.driver.control.sequencing.ItemOutcome;

final class RangeOrdering extends AbstractOrdering {

    private final List<OrderedItem> items = new ArrayList<>();
    /**
     * getPickCount is this set's size, so it counts the items moved here rather than calls to
     * recordPick.
     */
    private final Collection<OrderedItem> completed = new HashSet<>();
    private final int maxCount;
    private final int minCount;

    RangeOrdering(ContentNode parent, List<EligibilityEntry> items, MetadataStore store, String key) {
        super();
        // Null or empty arguments are rejected before any attribute is read.
        if (null == parent) {
            throw new IllegalArgumentException(messages[4]);
        }
        if (null == items) {
            throw new IllegalArgumentException(messages[1]);
        }
        if (items.isEmpty()) {
            throw new IllegalArgumentException(messages[5]);
        }
        if (null == store) {
            throw new IllegalArgumentException(messages[3]);
        }
        final String contentArea = (String)parent.getAttribute(AttributeKey.CONTENT_AREA_KEY);
        // Unboxing throws NullPointerException if the parent lacks the min or max attribute. These
        // bounds are only stored here and are not enforced by this class.
        this.minCount = (Integer)parent.getAttribute(AttributeKey.CONTENT_AREA_MIN);
        this.maxCount = (Integer)parent.getAttribute(AttributeKey.CONTENT_AREA_MAX);
        for (EligibilityEntry item : items) {
            // matches throws if any item lacks the attribute, which aborts construction.
            if (matches(contentArea, item, key, store)) {
                final ItemOutcome outcome = new ItemOutcome(item.getNode().getContentKey(), store);
                this.items.add(new OrderingEntry(item, outcome));
            }
        }

        // No item belongs to the area, and the area name is appended to the message.
        if (this.items.isEmpty()) {
            throw new IllegalStateException(messages[2] + contentArea);
        }
    }

    @Override
    void recordPick(final Pick pick) {
        boolean found = false;
        for (int i = 0, n = items.size() ; i < n && !found; i++) {
            found = items.get(i).getOutcome().getItemKey().equals(pick.getItemKey());
            if (found) {
                // Removing at index i is safe because found is now true and the loop ends at once.
                // A second pick of the same item finds nothing and throws, because the item has
                // already left the list.
                this.completed.add(items.remove(i));
            }
        }

        if (!found) {
            throw new IllegalStateException(messages[0]);
        }
    }

    @Override
    List<OrderedItem> getItems() {
        // A copy of the items not yet picked, so callers cannot change the pending list.
        return new ArrayList<>(items);
    }

    @Override
    int getPickCount() {
        return this.completed.size();
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getMinCount() {
        return minCount;
    }

    // strings are stored XOR-encoded
    private static String decode(String s) {
        // Same position-keyed XOR scheme as the base class, with its own key cycle.
        char[] cs = s.toCharArray();
        int i = 0;
        while (i < cs.length) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 125;
                    break;
                case 1:
                    k = 1;
                    break;
                case 2:
                    k = 47;
                    break;
                case 3:
                    k = 84;
                    break;
                default:
                    k = 95;
                    break;
            }
            cs[i] = (char) (cs[i] ^ k);
            i++;
        }
        return new String(cs).intern();
    }

    /**
     * Built once at class initialisation and indexed by the constructor and recordPick for their
     * exception messages.
     */
    private static final String[] messages = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("") };
}
