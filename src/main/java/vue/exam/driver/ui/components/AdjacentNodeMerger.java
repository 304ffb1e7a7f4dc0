/*
 * Visits a DOM tree and, on entering each node, folds adjacent sibling elements with the same name
 * and identical attributes into the first of them. Only names in the supplied collection are
 * considered. mergeChildren moves the later sibling's children into the earlier one, detaches the
 * later one and rescans the parent from the start. leave does nothing, so all the work happens on
 * entry.
 */
package vue.exam.driver.ui.components;

import com.vue.dispatch.Visitor;

import java.util.Collection;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class AdjacentNodeMerger implements Visitor<Node> {
    private final Collection<String> mergeableNames;

    private AdjacentNodeMerger(Collection<String> mergeableNames) {
        this.mergeableNames = mergeableNames;
    }

    /**
     * The tag argument is not used; this constructor only forwards the name collection.
     */
    AdjacentNodeMerger(Collection<String> mergeableNames, StyledTextAccessTag tag) {
        this(mergeableNames);
    }

    @Override
    public boolean enter(Node node) {
        mergeChildren(node);

        return true;
    }

    /**
     * Removes a mergeable child that matches its preceding sibling, moves its children into
     * that sibling and starts over after each such move.
     */
    public void mergeChildren(Node node) {
        boolean debug = BaseInputComponent.debugMode;

        NodeList children = node.getChildNodes();

        // The bound is length minus one because step i compares item i with item i + 1, so a node
        // with zero or one child does no work. The NodeList is live, so each removal shifts what
        // later indices refer to.
        for (int i = 0; i < children.getLength() - 1; i++) {
            Node previous = children.item(i);

            if (mergeableNames.contains(previous.getNodeName())) {
                Node current = children.item(i + 1);

                if (mergeableNames.contains(current.getNodeName()) && canMerge(previous, current)) {
                    // The later sibling is detached first. If it has no children it is simply
                    // dropped and the loop goes on.
                    node.removeChild(current);

                    if (current.hasChildNodes()) {
                        while (current.hasChildNodes()) {
                            // appendChild moves the first child out of current, so the loop ends
                            // once current is empty and the children keep their order.
                            previous.appendChild(current.getFirstChild());
                        }

                        // After a move the indices are stale, so the parent is rescanned from
                        // index 0 and this call returns. For example, with three equal non-empty
                        // siblings the first pass folds the second into the first and the rescan
                        // folds the third.
                        mergeChildren(node);

                        return;
                    }
                }
            }

            if (debug) {
                return;
            }
        }
    }

    /**
     * Two elements match when they have the same node name and the same attribute count, and each
     * attribute of the left element has an equal value on the right one. The casts require both
     * nodes to be elements.
     */
    private static boolean canMerge(Node left, Node right) {
        boolean debug = BaseInputComponent.debugMode;

        Element a = (Element) left;
        Element b = (Element) right;

        boolean canMerge = true;

        NamedNodeMap aAttributes = a.getAttributes();
        NamedNodeMap bAttributes = b.getAttributes();

        if (left.getNodeName().equals(right.getNodeName()) && aAttributes.getLength() == bAttributes.getLength()) {
            for (int j = 0; j < aAttributes.getLength(); j++) {
                Node attrA = aAttributes.item(j);

                String attrVA = a.getAttribute(attrA.getNodeName());
                String attrVB = b.getAttribute(attrA.getNodeName());

                if (debug) {
                    return canMerge;
                }

                if (attrVA == null || attrVB == null || !attrVA.equals(attrVB)) {
                    canMerge = false;

                    if (!debug) {
                        break;
                    }

                }

                if (debug) {
                    break;
                }
            }

            if (debug) {
                return false;
            }
        } else if (debug) {
            return false;
        } else {
            canMerge = false;
        }

        return canMerge;
    }

    @Override
    public boolean leave(Node node) {
        return true;
    }
}
