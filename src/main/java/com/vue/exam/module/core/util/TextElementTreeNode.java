package com.vue.exam.module.core.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.tree.TreeNode;

/**
 * A tree node over an element of a text document. Its children are first the element's own attributes,
 * then the nodes of its child elements: an attribute whose value is a set of attributes (a style) is a
 * {@link StyleNode}, one whose key is a {@link StyleConstants} key a {@link StyleConstantNode}, and any
 * other a {@link CustomConstantNode}.
 */
public class TextElementTreeNode implements TreeNode {

    private final Element element;

    private final TreeNode parent;

    private List<TreeNode> children;

    /**
     * @param element the element
     * @param parent the parent node, or null for the root
     */
    public TextElementTreeNode(Element element, TreeNode parent) {
        this.element = element;
        this.parent = parent;
    }

    public Element getElement() {
        return element;
    } // getElement

    /**
     * Built once on first use and cached, so attributes or child elements changed afterwards never
     * show up. Synchronized so that two threads don't build two lists.
     */
    private synchronized List<TreeNode> getChildren() {
        if (children == null) {
            List<TreeNode> nodes = new ArrayList<TreeNode>();
            AttributeSet attributes = element.getAttributes();
            // Attribute nodes come first, in the order the set enumerates them, so a child
            // element's node sits at its element index plus the attribute count.
            for (Enumeration<?> names = attributes.getAttributeNames(); names.hasMoreElements();) {
                Object key = names.nextElement();
                Object value = attributes.getAttribute(key);
                // The value is checked before the key, so a StyleConstants key with a set as its
                // value still becomes a StyleNode.
                if (value instanceof AttributeSet) {
                    nodes.add(new StyleNode(this, key, (AttributeSet) value));
                } else if (key instanceof StyleConstants) {
                    nodes.add(new StyleConstantNode(this, key, value));
                } else {
                    nodes.add(new CustomConstantNode(this, key, value));
                }
            }
            for (int i = 0; i < element.getElementCount(); i++) {
                nodes.add(new TextElementTreeNode(element.getElement(i), this));
            }
            children = nodes;
        }
        return children;
    } // getChildren

    public TreeNode getChildAt(int childIndex) {
        return getChildren().get(childIndex);
    } // getChildAt

    public int getChildCount() {
        return getChildren().size();
    } // getChildCount

    public TreeNode getParent() {
        return parent;
    } // getParent

    public int getIndex(TreeNode node) {
        // No node class here overrides equals, so a node is found only by identity; -1 if it isn't
        // a child.
        return getChildren().indexOf(node);
    } // getIndex

    public boolean getAllowsChildren() {
        return true;
    } // getAllowsChildren

    public boolean isLeaf() {
        // Asking for the count builds the children.
        return getChildCount() == 0;
    } // isLeaf

    public Enumeration<? extends TreeNode> children() {
        return Collections.enumeration(getChildren());
    } // children

    @Override
    public String toString() {
        // Shows the half-open offset range, e.g. "paragraph [0, 12)".
        return element.getName() + " [" + element.getStartOffset() + ", " + element.getEndOffset() + ")";
    } // toString

    /** A leaf node: an attribute of the element of its parent node. */
    public abstract static class AttributeNode implements TreeNode {

        private final TextElementTreeNode parent;

        private final Object key;

        private final Object value;

        AttributeNode(TextElementTreeNode parent, Object key, Object value) {
            this.parent = parent;
            this.key = key;
            this.value = value;
        }

        public Object getKey() {
            return key;
        } // getKey

        public Object getValue() {
            return value;
        } // getValue

        public TreeNode getParent() {
            return parent;
        } // getParent

        public TreeNode getChildAt(int childIndex) {
            // A leaf has no children, so every index is out of range.
            throw new IndexOutOfBoundsException("a leaf has no child " + childIndex);
        } // getChildAt

        public int getChildCount() {
            return 0;
        } // getChildCount

        public int getIndex(TreeNode node) {
            return -1;
        } // getIndex

        public boolean getAllowsChildren() {
            return false;
        } // getAllowsChildren

        public boolean isLeaf() {
            return true;
        } // isLeaf

        public Enumeration<? extends TreeNode> children() {
            return Collections.enumeration(Collections.<TreeNode>emptyList());
        } // children

        @Override
        public String toString() {
            return key + "=" + value;
        } // toString
    }

    /** An attribute with a {@link StyleConstants} key. */
    public static final class StyleConstantNode extends AttributeNode {

        StyleConstantNode(TextElementTreeNode parent, Object key, Object value) {
            super(parent, key, value);
        }
    }

    /** An attribute with a key of the program's own. */
    public static final class CustomConstantNode extends AttributeNode {

        CustomConstantNode(TextElementTreeNode parent, Object key, Object value) {
            super(parent, key, value);
        }
    }

    /** An attribute whose value is a set of attributes, such as the element's style. */
    public static final class StyleNode extends AttributeNode {

        StyleNode(TextElementTreeNode parent, Object key, AttributeSet style) {
            super(parent, key, style);
        }

        public AttributeSet getStyle() {
            return (AttributeSet) getValue();
        } // getStyle
    }
}
