package com.vue.exam.module.core.content.dispatch;

import org.w3c.dom.Node;

import vue.exam.core.dispatch.Dispatcher;
import vue.exam.core.dispatch.Visitor;

/**
 * Walks a tree of XML nodes depth first, children in order. The children of a node are read after the
 * visitor entered it, so a visitor may change them.
 */
public class DepthFirstXMLNodeDispatcher implements Dispatcher<Node, Visitor<Node>> {

    public void dispatch(Node target, Visitor<Node> visitor) {
        walk(target, visitor);
    } // dispatch

    /** @return whether the walk goes on */
    protected boolean walk(Node node, Visitor<Node> visitor) {
        boolean goOn = true;
        if (visitor.enter(node)) {
            // The next sibling is read only after the current child's subtree has been walked.
            for (Node child = node.getFirstChild(); goOn && child != null; child = child.getNextSibling()) {
                goOn = walk(child, visitor);
            }
        }
        return visitor.leave(node) && goOn;
    } // walk
}
