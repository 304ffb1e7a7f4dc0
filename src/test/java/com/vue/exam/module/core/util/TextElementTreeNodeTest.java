/*
 * Checks how TextElementTreeNode presents a Swing styled document as a tree for a depth-first
 * dispatcher, where an element is followed by nodes for its attributes and then its children. Also
 * checks paragraph style nodes and IntervalicTabSet stops.
 */
package com.vue.exam.module.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vue.exam.module.core.content.dispatch.DepthFirstTreeNodeDispatcher;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabStop;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;

import vue.exam.core.dispatch.Visitor;

class TextElementTreeNodeTest {

    @Test
    void aStyledDocumentIsWalkedElementThenItsAttributesThenItsChildren() throws Exception {
        DefaultStyledDocument document = new DefaultStyledDocument();
        SimpleAttributeSet bold = new SimpleAttributeSet();
        StyleConstants.setBold(bold, true);
        // The bold run also carries a custom "link" attribute, which must appear as a
        // CustomConstantNode.
        bold.addAttribute("link", "a1");
        document.insertString(0, "plain ", null);
        // Inserting at 6 places "bold" right after "plain ", giving the runs 0-6 and 6-10.
        document.insertString(6, "bold", bold);

        final List<String> runs = new ArrayList<String>();
        final List<Object> boldRuns = new ArrayList<Object>();
        final List<Object> custom = new ArrayList<Object>();
        // Records the offsets of content runs, the start of any run whose Bold attribute node is
        // visited, and the values of custom attribute nodes. Both methods return true.
        Visitor<TreeNode> visitor = new Visitor<TreeNode>() {
            public boolean enter(TreeNode node) {
                if (node instanceof TextElementTreeNode
                        && "content".equals(((TextElementTreeNode) node).getElement().getName())) {
                    TextElementTreeNode run = (TextElementTreeNode) node;
                    runs.add(run.getElement().getStartOffset() + "-" + run.getElement().getEndOffset());
                }
                if (node instanceof TextElementTreeNode.StyleConstantNode
                        && StyleConstants.Bold.equals(((TextElementTreeNode.StyleConstantNode) node).getKey())) {
                    // The parent of a style-constant node is the run that carries the attribute.
                    TextElementTreeNode run = (TextElementTreeNode) node.getParent();
                    boldRuns.add(run.getElement().getStartOffset());
                }
                if (node instanceof TextElementTreeNode.CustomConstantNode) {
                    custom.add(((TextElementTreeNode.CustomConstantNode) node).getValue());
                }
                return true;
            }

            public boolean leave(TreeNode node) {
                return true;
            }
        };
        new DepthFirstTreeNodeDispatcher().dispatch(new TextElementTreeNode(document.getDefaultRootElement(), null),
                visitor);

        // The third run, 10-11, is the closing newline that a Swing document always ends with.
        assertEquals(List.of("0-6", "6-10", "10-11"), runs);
        // Only the run at 6 has a Bold attribute. The plain run was inserted with null attributes
        // and has none.
        assertEquals(List.of(6), boldRuns);
        assertEquals(List.of("a1"), custom);
    }

    @Test
    void theStyleOfAParagraphIsAStyleNode() {
        DefaultStyledDocument document = new DefaultStyledDocument();
        // Child 0 of the root node is the first paragraph. Its style must be a child node holding
        // the document's logical style at offset 0.
        TextElementTreeNode paragraph = (TextElementTreeNode) new TextElementTreeNode(document.getDefaultRootElement(),
                null).getChildAt(0);
        boolean found = false;
        for (int i = 0; i < paragraph.getChildCount(); i++) {
            if (paragraph.getChildAt(i) instanceof TextElementTreeNode.StyleNode) {
                assertSame(document.getLogicalStyle(0), ((TextElementTreeNode.StyleNode) paragraph.getChildAt(i)).getStyle());
                found = true;
            }
        }
        assertTrue(found);
    }

    @Test
    void anIntervalicTabSetHasAStopAtEveryInterval() {
        // Stops every 36 points, left-aligned, with dot leaders.
        IntervalicTabSet tabs = new IntervalicTabSet(36f, TabStop.ALIGN_LEFT, TabStop.LEAD_DOTS);
        assertEquals(36f, tabs.getTabAfter(0f).getPosition());
        // The stop at 72 does not count as after 72, so the next one, 108, is returned.
        assertEquals(108f, tabs.getTabAfter(72f).getPosition(), "a stop at the location itself is not after it");
        // The returned stop, here the one at 108, carries the leader given to the set.
        assertEquals(TabStop.LEAD_DOTS, tabs.getTabAfter(100f).getLeader());
    }
}
