/*
 * Contract for one ordering slot: candidate items, weight, and pick validation.
 */
package vue.exam.driver.control.providers.ordering;

import java.util.List;

import vue.exam.core.content.ContentNode;

interface SelectionGroup {

    public void checkNode(ContentNode selectedNode);

    public int getWeight();

    public List<OrderedItem> getItems();

}
