/*
 * Keeps the markup applied to each component as lists of region chunks keyed by the controller's
 * component key. When a new chunk is registered, it is resolved against each stored chunk for the
 * same component, which removes, trims or splits the ones it collides with. The new chunk and any
 * split-off remainders are then applied, and those whose action asks to be cached are stored. A
 * static counter on MarkupComponentWrapper and the Event flags steer both loops.
 */
package vue.exam.driver.ui.markup;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import vue.exam.core.state.Event;
import vue.exam.driver.ui.controller.MarkupController2;

public final class RegionChunkCache {
    /**
     * Each list holds chunks in the order they were applied. A key gets its list only when the
     * first cacheable chunk for it arrives.
     */
    private Map<String, List<RegionChunk>> chunksByComponent = new HashMap();
    private static final String[] strings;
    public RegionChunkCache() {
    }

    public void applyChunk(MarkupController2 markupController, RegionChunk registeredChunk, boolean fromCache) {
        int i = MarkupComponentWrapper.counter;
        Validator.notNull(strings[0], markupController);
        Validator.notNull(strings[1], registeredChunk);
        // The registered chunk goes first, so it is applied before any remainder produced by
        // splitting an older chunk.
        List<RegionChunk> chunksToAdd = new ArrayList();
        chunksToAdd.add(registeredChunk);
        String componentKey = MarkupController2.getComponentKey(registeredChunk.getItemIdent(), registeredChunk.getComponentIndex());
        List<RegionChunk> chunks = this.chunksByComponent.get(componentKey);
        Iterator<RegionChunk> it;
        RegionChunk cachedChunk = null;
        RegionChunk unmodifiedCacheChunk = null;
        boolean executeCacheChunk;
        resolve: {
            if (chunks != null) {
                it = chunks.iterator();
                while (it.hasNext()) {
                    cachedChunk = it.next();
                    // Example: a stored highlight over 0..10 and a new highlight over 3..5. The
                    // stored chunk is trimmed in place to 0..3, and a fresh chunk for 5..10 comes
                    // back to be applied and cached.
                    RegionChunk newChunk = registeredChunk.resolveAndApplyRegionChunk(markupController, cachedChunk);
                    unmodifiedCacheChunk = newChunk;
                    // A non-zero counter ends resolving after the first stored chunk and goes
                    // straight to the caching step.
                    if (i != 0) {
                        executeCacheChunk = true;
                        break resolve;
                    }
                    if (newChunk != null) {
                        // Resolving returns the stored chunk itself only when the new region
                        // covers it fully and its markup has already been removed, so it is
                        // dropped from the list.
                        if (newChunk.equals(cachedChunk)) {
                            it.remove();
                            continue;
                        }
                        chunksToAdd.add(newChunk);
                    }
                }
            }
            it = chunksToAdd.iterator();
            executeCacheChunk = false;
        }

        while (true) {
            if (executeCacheChunk) {
                // Remove and selection actions report false here, so they are applied but never
                // stored.
                if (unmodifiedCacheChunk.getMarkupAction().addToCache()) {
                    String cachedChunksKey = MarkupController2.getComponentKey(cachedChunk.getItemIdent(), cachedChunk.getComponentIndex());
                    List<RegionChunk> cachedChunksByComponent = this.chunksByComponent.get(cachedChunksKey);
                    if (cachedChunksByComponent == null) {
                        cachedChunksByComponent = new ArrayList();
                        this.chunksByComponent.put(cachedChunksKey, cachedChunksByComponent);
                    }
                    cachedChunksByComponent.add(cachedChunk);
                }
                // With a zero counter the loop goes back for the next chunk to apply; otherwise it
                // stops after one.
                if (i == 0) {
                    executeCacheChunk = false;
                    continue;
                }
            } else if (it.hasNext()) {
                cachedChunk = it.next();
                cachedChunk.performMarkupAction(markupController);
                unmodifiedCacheChunk = cachedChunk;
                executeCacheChunk = true;
                continue;
            }
            break;
        }

        // When the Event flags are non-zero, the counter is bumped and written back, which changes
        // how later calls loop.
        if (Event.flags != 0) {
            i++;
            MarkupComponentWrapper.counter = i;
        }
    }

    /**
     * Returns a new list, empty when nothing is stored under the wrapper's key.
     */
    public List<RegionChunk> getChunksFor(MarkupComponentWrapper pointer) {
        int i = MarkupComponentWrapper.counter;
        List<RegionChunk> chunkList = new ArrayList();
        String componentKey = MarkupController2.getComponentKey(pointer.getItemIdent(), pointer.getComponentIndex());
        List<RegionChunk> pointerChunks = this.chunksByComponent.get(componentKey);
        if (pointerChunks != null) {
            Iterator<RegionChunk> it = pointerChunks.iterator();

            do {
                if (!it.hasNext()) {
                    return chunkList;
                }
                RegionChunk currentChunk = it.next();
                // Only chunks whose index matches the wrapper's are returned. With a non-zero
                // counter the loop stops after the first stored chunk.
                if (currentChunk.getComponentIndex() == pointer.getComponentIndex()) {
                    chunkList.add(currentChunk);
                }
            } while (i == 0);
        }

        return chunkList;
    }

    // Decodes an obfuscated string constant with a repeating five-character XOR key.
    private static String decode(String string) {
        char[] chars = string.toCharArray();
        int charOffset = 0;
        while (charOffset < chars.length) {
            char newChar;
            switch (charOffset % 5) {
                case 0:
                    newChar = '2';
                    break;
                case 1:
                    newChar = '\n';
                    break;
                case 2:
                    newChar = 'h';
                    break;
                case 3:
                    newChar = '&';
                    break;
                default:
                    newChar = 'b';
            }
            chars[charOffset] = (char) (chars[charOffset] ^ newChar);
            charOffset++;
        }
        return new String(chars).intern();
    }

    static {
        String[] result = new String[2];
        result[0] = decode("");
        result[1] = decode("");
        strings = result;
    }
}
