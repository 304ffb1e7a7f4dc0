package vue.exam.core.script.api;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * One page (item entry) of the delivery, as older scripts see it.
 */
@Deprecated
public final class ImmutablePageEntry implements Scriptable {

    /**
     * Getters read through to the live entry on each call.
     */
    private final ItemJournalEntry proxy;

    public ImmutablePageEntry(final ItemJournalEntry proxy) {
        // Checked at once so a null entry fails here and not in a later getter.
        if (proxy == null) {
            throw new IllegalArgumentException("entry is null");
        }
        this.proxy = proxy;
    }

    public String getName() {
        return proxy.getName();
    }

    public String getTitle() {
        return proxy.getTitle();
    }
}
