package vue.exam.driver.ui.components;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.dispatch.Visitor;

/**
 * Collects the components of the page that a walk meets, in the order of the page's component indexes.
 */
final class PageBlockVisitor implements Visitor<ContentNode> {

    private ContentNode[] blocks;

    @Override
    public boolean enter(final ContentNode node) {
        if (NodeType.PAGE.equals(node.getContentType())) {
            // Each page node entered overwrites the blocks with its own attribute, so a later page
            // replaces an earlier one's components.
            blocks = node.getAttribute(AttributeKey.PAGE_COMPONENTS);
        }
        return true;
    }

    @Override
    public boolean leave(final ContentNode node) {
        return !NodeType.PAGE.equals(node.getContentType());
    }

    /** @return the page's components, or null when no page was met */
    ContentNode[] getBlocks() {
        return blocks;
    }
}
