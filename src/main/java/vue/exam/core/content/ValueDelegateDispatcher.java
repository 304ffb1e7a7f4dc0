package vue.exam.core.content;

import vue.exam.core.content.dispatch.DepthFirstDispatcher;
import vue.exam.core.dispatch.Visitor;

/**
 * Walks a tree of content nodes depth first and, after the children of a node, the nodes its attributes hold
 * (a node or an array of nodes as value).
 */
public class ValueDelegateDispatcher extends DepthFirstDispatcher {

    @Override
    protected boolean walk(ContentNode node, Visitor<ContentNode> visitor) {
        if (visitor.enter(node)) {
            for (ContentNode child : node.getChildren()) {
                if (!walk(child, visitor))
                    return visitor.leave(node);
            }
            for (Object value : node.getAttributes().values()) {
                if (value instanceof ContentNode) {
                    if (!walk((ContentNode) value, visitor))
                        break;
                } else if (value instanceof ContentNode[]) {
                    for (ContentNode n : (ContentNode[]) value) {
                        if (n != null && !walk(n, visitor))
                            return visitor.leave(node);
                    }
                }
            }
        }
        return visitor.leave(node);
    } // walk
}
