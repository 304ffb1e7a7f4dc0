/*
 * Walks a content tree and, on entering a PAGE node, stores that node's PAGE_COMPONENTS attribute
 * in pageComponents and returns false so the walk does not descend into the page; every other node
 * returns true on both enter and leave.
 */
package vue.exam.driver.ui.components;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.dispatch.Visitor;

final class PageComponentsVisitor implements Visitor<ContentNode> {
    /**
     * Stays null until a PAGE node is entered; the cast fails with a ClassCastException if the
     * attribute holds anything other than a ContentNode array.
     */
    ContentNode[] pageComponents;

    PageComponentsVisitor() {
    }

    @Override
    public boolean enter(final ContentNode node) {
        if (NodeType.PAGE.equals(node.getType())) {
            pageComponents = (ContentNode[]) node.getAttribute(AttributeKey.PAGE_COMPONENTS);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean leave(final ContentNode node) {
        return !NodeType.PAGE.equals(node.getType());
    }
}
