package vue.exam.driver.result;

import java.util.ArrayList;
import java.util.List;

import vue.exam.driver.control.providers.ProviderNode;

/**
 * A provider with its 0-based group index in a result file, its child groups and
 * the item entries it is directly responsible for.
 */
final class ProviderGroup {
    private final ProviderNode provider;
    /**
     * Fixed at construction; nothing here ties it to the group's position among a parent's
     * children.
     */
    private final int index;
    /**
     * Children and entries keep insertion order; nothing stops the same group or entry being added
     * twice.
     */
    private final List<ProviderGroup> children = new ArrayList<ProviderGroup>();
    private final List<ItemEntry> entries = new ArrayList<ItemEntry>();
    /**
     * False until markAsChild; nothing resets it.
     */
    private boolean child;

    ProviderGroup(final ProviderNode provider, final int index) {
        this.provider = provider;
        this.index = index;
    }

    int getIndex() {
        return index;
    }

    void markAsChild() {
        child = true;
    }

    void addChild(final ProviderGroup group) {
        children.add(group);
    }

    void addEntry(final ItemEntry entry) {
        entries.add(entry);
    }
}
