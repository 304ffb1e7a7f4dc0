package vue.exam.driver.ui.controller;

import com.vue.exam.module.ui.markup.MarkupRegion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import vue.exam.driver.ui.markup.MarkupAction;
import vue.exam.driver.ui.markup.MarkupComponentWrapper;
import vue.exam.driver.ui.markup.RegionChunk;
import vue.exam.driver.ui.markup.RegionChunkCache;

/**
 * Finds the markup (highlight, strike-through) components of the items by item and component index, keeps
 * the text the candidate selected in one of them, marks it up, and keeps the markup to apply it again.
 */
public class MarkupController2 {

	/** Whether the candidate may mark up the content. */
	public static final class Context {
		/**
		 * Volatile, so a change made on one thread is seen by readers on others.
		 */
		private volatile boolean markupDisabled;

		public boolean isMarkupDisabled() {
			return markupDisabled;
		} // isMarkupDisabled
	}

	/**
	 * Concurrent, since register and findMarkupComponent take no lock while unregister does.
	 */
	private final Map<String, MarkupComponentWrapper> components = new ConcurrentHashMap<String, MarkupComponentWrapper>();
	private final Context context = new Context();
	private final RegionChunkCache cache = new RegionChunkCache();
	private final LookAndFeelController lookAndFeelController;
	private MarkupComponentWrapper selected;
	private List<MarkupRegion> selection = Collections.emptyList();

	public MarkupController2(LookAndFeelController lookAndFeelController) {
		this.lookAndFeelController = lookAndFeelController;
	}

	/** The key of a component of an item. */
	public static String getComponentKey(String itemIdent, int componentIndex) {
		// Example: item "q1" with index 2 gives the key "q1#2".
		return itemIdent + '#' + componentIndex;
	} // getComponentKey

	/**
	 * Registers a component shown on an item; when the candidate may mark it up, the text selected in it
	 * comes here.
	 */
	public void register(MarkupComponentWrapper wrapper, boolean markupEnabled) {
		// A component registered again under the same key replaces the earlier one.
		components.put(getComponentKey(wrapper.getItemIdent(), wrapper.getComponentIndex()), wrapper);
		if (markupEnabled) {
			// Only components open to markup get the selection colour and send their selection
			// here.
			wrapper.getComponent().configure(wrapper,
					lookAndFeelController.getColor(LookAndFeelController.ColorCategory.SELECTION), false, true);
		}
	} // register

	/** Forgets a component that is no longer shown. */
	public synchronized void unregister(MarkupComponentWrapper wrapper) {
		// Removed only if this wrapper is still the one under the key, so a replacement registered
		// meanwhile stays.
		components.remove(getComponentKey(wrapper.getItemIdent(), wrapper.getComponentIndex()), wrapper);
		// Drops the selection that belonged to the component taken away.
		if (selected == wrapper) {
			select(null, Collections.<MarkupRegion>emptyList());
		}
	} // unregister

	public MarkupComponentWrapper findMarkupComponent(String itemIdent, int componentIndex) {
		return components.get(getComponentKey(itemIdent, componentIndex));
	} // findMarkupComponent

	public Context getContext() {
		return context;
	} // getContext

	/** The text the candidate selected: regions of the component. */
	public synchronized void select(MarkupComponentWrapper wrapper, List<MarkupRegion> regions) {
		selected = wrapper;
		// Copied, so later changes to the caller's list do not alter the selection.
		selection = new ArrayList<MarkupRegion>(regions);
	} // select

	/** Marks the selected text up with the action, over and around the markup it already has. */
	public synchronized void markSelection(MarkupAction action) {
		for (MarkupRegion region : selection) {
			// Each region is copied and each chunk gets its own action instance, so chunks share
			// no state.
			cache.applyChunk(this, new RegionChunk(selected.getItemIdent(), selected.getComponentIndex(),
					action.newInstance(), new MarkupRegion(region.getStart(), region.getEnd())), false);
		}
	} // markSelection

	/** Applies the kept markup again to the components shown, once their text was laid out anew. */
	public synchronized void refresh() {
		// Runs under the lock, so the selection cannot change while the markup is applied.
		for (MarkupComponentWrapper wrapper : components.values()) {
			for (RegionChunk chunk : cache.getChunksFor(wrapper)) {
				chunk.performMarkupAction(this);
			}
		}
	} // refresh
}
