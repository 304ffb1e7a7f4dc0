package vue.exam.core.content.dispatch;

import java.util.ArrayDeque;
import java.util.Deque;

import vue.exam.core.content.ContentNode;
import vue.exam.core.dispatch.Visitor;

/**
 * Keeps the path of the nodes a walk is in, so that the metadata of the enclosing containers can be read.
 */
public class MetadataVisitor implements Visitor<ContentNode> {
    private final Deque<ContentNode> path = new ArrayDeque<ContentNode>();

    public boolean enter(ContentNode node) {
        path.push(node);
        // Always goes on, so a dispatcher walks the whole tree.
        return true;
    }

    public boolean leave(ContentNode node) {
        // Pops only when the node is on top, so a leave without its matching enter leaves the path
        // as it is.
        if (!path.isEmpty() && path.peek() == node)
            path.pop();
        return true;
    } // leave
}
