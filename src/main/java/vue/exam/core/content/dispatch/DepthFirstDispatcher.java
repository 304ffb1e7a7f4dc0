package vue.exam.core.content.dispatch;

import vue.exam.core.content.ContentNode;
import vue.exam.core.dispatch.Dispatcher;
import vue.exam.core.dispatch.Visitor;

/**
 * Walks a tree of content nodes depth first, children in order.
 */
public class DepthFirstDispatcher implements Dispatcher<ContentNode, Visitor<ContentNode>> {

    public void dispatch(ContentNode target, Visitor<ContentNode> visitor) {
        walk(target, visitor);
    }

    /** @return whether the walk goes on */
    protected boolean walk(ContentNode node, Visitor<ContentNode> visitor) {
        boolean goOn = true;
        // When enter refuses, the children are skipped, but leave is still called for the node.
        if (visitor.enter(node)) {
            for (ContentNode child : node.getChildren()) {
                // A child that stops the walk stops its remaining siblings and every ancestor's
                // walk.
                if (!walk(child, visitor)) {
                    goOn = false;
                    break;
                }
            }
        }
        // leave runs even after a stop below, so every entered node is also left.
        return visitor.leave(node) && goOn;
    } // walk
}
