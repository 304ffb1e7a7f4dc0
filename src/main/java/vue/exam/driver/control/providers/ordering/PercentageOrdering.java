/*
 * Gathers the eligible items of one content area and tracks how far its picks fall short of the
 * area's target fraction. The constructor reads the area, its target percentage and its GDT item
 * count from the parent node. It keeps only matching entries, each paired with an ItemOutcome.
 * recordPick counts picks of those items, and updateShare turns that count into a deficit against
 * the total picks made so far.
 */
package vue.exam.driver.control.providers.ordering;

import java.util.ArrayList;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.eligibility.filter.EligibilityEntry;
import vue.exam.driver.control.sequencing.ItemOutcome;

final class PercentageOrdering extends AbstractOrdering {

    private final List<OrderedItem> items = new ArrayList<>();
    private int pickCount = 0;
    /**
     * Stays 0 until updateShare is first called, so getShare does not reflect picks before then.
     */
    private double share = 0.0000;
    private int gdtItemCount = 0;
    private final String contentArea;
    private final double areaPercentage;

    PercentageOrdering(ContentNode parent, List<EligibilityEntry> items, MetadataStore store, String attribute) {
        super();
        // Null or empty arguments are rejected before any attribute is read.
        if (null == parent) {
            throw new IllegalArgumentException(messages[3]);
        }
        if (null == items) {
            throw new IllegalArgumentException(messages[4]);
        }
        if (null == store) {
            throw new IllegalArgumentException(messages[0]);
        }
        if (items.isEmpty()) {
            throw new IllegalArgumentException(messages[1]);
        }
        contentArea = (String)parent.getAttribute(AttributeKey.CONTENT_AREA_KEY);
        // The unboxing casts throw NullPointerException when the parent lacks these attributes and
        // ClassCastException when they hold other types.
        areaPercentage = (Double)parent.getAttribute(AttributeKey.CONTENT_AREA_PERCENTAGE);
        gdtItemCount = (Integer)parent.getAttribute(AttributeKey.CONTENT_AREA_GDT_ITEM_COUNT);
        for (EligibilityEntry item : items) {
            if (matches(contentArea, item, attribute, store)) {
                final ItemOutcome outcome = new ItemOutcome(item.getNode().getContentKey(), store);
                this.items.add(new OrderingEntry(item, outcome));
            }
        }

        // The exception message has the area name appended.
        if (this.items.isEmpty()) {
            throw new IllegalStateException(messages[2] + contentArea);
        }
    }

    @Override
    void recordPick(final Pick pick) {
        boolean found = false;
        // A linear search that stops at the first matching item key. Items stay in the list, so
        // picking the same item twice counts twice.
        for (int i = 0, n = items.size() ; i < n && !found; i++) {
            found = items.get(i).getOutcome().getItemKey().equals(pick.getItemKey());
        }

        if (!found) {
            throw new IllegalStateException(messages[5]);
        }
        // add to pick count
        pickCount++;
    }

    @Override
    List<OrderedItem> getItems() {
        // A copy, so callers cannot change this ordering's list, though the entries themselves are
        // shared.
        return new ArrayList<>(items);
    }

    @Override
    int getPickCount() {
        return this.pickCount;
    }

    public Double getShare() {
        return share;
    }

    int getGdtItemCount() {
        return gdtItemCount;
    }

    public String getContentArea() {
        return contentArea;
    }

    double getAreaPercentage() {
        return areaPercentage;
    }

    @Override
    public String toString() {
        return this.contentArea;
    }

    public void updateShare(int usedPicks) {
        if (usedPicks == 0) {
            // no picks yet: use the desired percentage as is
            this.share = this.areaPercentage;
        } else {
            // Otherwise, form the share as the difference between the desired percentage of items for
            // this content area and the actual percentage picked thus far
            this.share = (this.areaPercentage) - ((double) pickCount / (double) usedPicks);
        }
    }

    // strings are stored XOR-encoded
    private static String decode(String s) {
        // Same position-keyed XOR scheme as the base class, with a different key cycle.
        char[] cs = s.toCharArray();
        int i = 0;
        while (i < cs.length) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 113;
                    break;
                case 1:
                    k = 6;
                    break;
                case 2:
                    k = 79;
                    break;
                case 3:
                    k = 73;
                    break;
                default:
                    k = 6;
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
