package vue.exam.driver.result;

import java.util.ArrayList;
import java.util.List;

import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * A section of a <code>JournalIndex</code>: its provider, index, parent and child
 * sections and the entries of the items that reside in it.
 */
public class SectionNode {
    private final ProviderNode section;
    private final int index;
    /**
     * Null until setParent is called; setParent doesn't add this node to the parent's children.
     */
    private SectionNode parent;
    private final List<SectionNode> children = new ArrayList<SectionNode>();
    /**
     * Entries keep insertion order, and duplicates are not checked.
     */
    private final List<ItemJournalEntry> entries = new ArrayList<ItemJournalEntry>();

    public SectionNode(final ProviderNode section, final int index) {
        this.section = section;
        this.index = index;
    }

    public void setParent(final SectionNode parent) {
        this.parent = parent;
    }

    /**
     * Doesn't set the child's parent; linking a pair takes both addChild and setParent.
     */
    public void addChild(final SectionNode child) {
        children.add(child);
    }

    public void add(final ItemJournalEntry entry) {
        entries.add(entry);
    }

}
