package com.vue.exam.module.core.content.dispatch;

import java.util.Enumeration;

import javax.swing.tree.TreeNode;

import vue.exam.core.dispatch.Dispatcher;
import vue.exam.core.dispatch.Visitor;

/**
 * Walks a tree of Swing tree nodes depth first, children in order.
 */
public class DepthFirstTreeNodeDispatcher implements Dispatcher<TreeNode, Visitor<TreeNode>> {

    /**
     * The result of the walk is dropped; a stop ends the walk early but reports nothing to the
     * caller.
     */
    public void dispatch(TreeNode target, Visitor<TreeNode> visitor) {
        walk(target, visitor);
    } // dispatch

    /** @return whether the walk goes on */
    protected boolean walk(TreeNode node, Visitor<TreeNode> visitor) {
        boolean goOn = true;
        // When enter returns false, the children are skipped, but leave is still called on the
        // node. The children are read only after enter has returned.
        if (visitor.enter(node)) {
            for (Enumeration<? extends TreeNode> children = node.children(); goOn && children.hasMoreElements();) {
                goOn = walk(children.nextElement(), visitor);
            }
        }
        // leave is called even when a child stopped the walk. Returning false stops the remaining
        // siblings and the rest of every ancestor's children.
        return visitor.leave(node) && goOn;
    } // walk
}
