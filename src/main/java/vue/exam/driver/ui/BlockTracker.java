package vue.exam.driver.ui;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import vue.exam.driver.ui.components.ContentBlock;

/**
 * Keeps the content blocks of the page by name and which of them were shown; tells its listeners
 * when a block is shown for the first time.
 */
public class BlockTracker {

    private final Map<String, ContentBlock> blocks = new LinkedHashMap<String, ContentBlock>();
    private final Map<String, Boolean> shown = new LinkedHashMap<String, Boolean>();
    /**
     * Copy-on-write lets setShown iterate without the lock while listeners are being added.
     */
    private final List<BlockListener> listeners = new CopyOnWriteArrayList<BlockListener>();

    public void addListener(final BlockListener listener) {
        listeners.add(listener);
    }

    /** Registers a block of the page, not yet shown. */
    public synchronized void addBlock(final ContentBlock block, final String name) {
        blocks.put(name, block);
        // Adding a name again resets it to not shown, so its next showing tells the listeners
        // again.
        shown.put(name, Boolean.FALSE);
    }

    /** Marks the named block shown or hidden; its first showing is told to the listeners. */
    public void setShown(final String name, final boolean isShown) {
        final ContentBlock block;
        synchronized (this) {
            final Boolean before = shown.put(name, Boolean.valueOf(isShown));
            // Only a change to shown from hidden, or from unknown, picks the block. A hidden block
            // shown again is told again, and a name never added has no block.
            block = isShown && !Boolean.TRUE.equals(before) ? blocks.get(name) : null;
        }
        // Listeners run outside the lock, so a slow listener doesn't hold up the tracker.
        if (block != null) {
            for (BlockListener listener : listeners) {
                listener.blockShown(block);
            }
        }
    } // setShown

    /** Forgets the blocks of the page (its listeners stay). */
    public synchronized void clear() {
        blocks.clear();
        shown.clear();
    }
}
