package vue.exam.driver.ui.components;

import java.util.ArrayList;
import java.util.List;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.dispatch.Visitor;

/**
 * Collects the block nodes of a page in the order they are visited.
 */
final class PageBlockVisitor implements Visitor<ContentNode> {

    private final List<ContentNode> blocks = new ArrayList<ContentNode>();

    @Override
    public boolean enter(final ContentNode node) {
        if (NodeType.BLOCK.equals(node.getContentType())) {
            blocks.add(node);
        }
        return true;
    }

    @Override
    public boolean leave(final ContentNode node) {
        return true;
    }

    ContentNode[] getBlocks() {
        return blocks.toArray(new ContentNode[blocks.size()]);
    }
}
