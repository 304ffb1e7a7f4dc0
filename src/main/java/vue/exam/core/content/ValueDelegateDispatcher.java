package vue.exam.core.content;

import vue.exam.core.dispatch.Dispatcher;
import vue.exam.core.dispatch.Visitor;

/**
 * Walks from a content node to the nodes its inherited values are delegated to: the node, then each of its
 * ancestors in turn, while the visitor goes on.
 */
public class ValueDelegateDispatcher implements Dispatcher<ContentNode, Visitor<ContentNode>> {

    @Override
    public void dispatch(ContentNode target, Visitor<ContentNode> visitor) {
        // Climbs parents up to the root. leave returning false stops at that node; enter's result
        // does not change the walk.
        for (ContentNode node = target; node != null; node = node.getParent()) {
            visitor.enter(node);
            if (!visitor.leave(node))
                break;
        }
    } // dispatch
}
