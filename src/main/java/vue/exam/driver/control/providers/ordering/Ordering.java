package vue.exam.driver.control.providers.ordering;

import java.util.List;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.eligibility.filter.EligibilityEntry;

public interface Ordering {
    /**
     * @param pool provider node
     * @param parent content node of this ordering
     * @param items the items to be ordered
     */
    void assign(ProviderNode pool, final ContentNode parent, final List<EligibilityEntry> items);

    /**
     * Specify the result of an item pick operation.
     *
     * @param pick the result from an item pick operation
     */
    void recordPick(final Pick pick);

    /**
     * Get a list of items that are defined by this ordering.
     */
    List<OrderedItem> getItems();
}
