package vue.exam.driver.ui.controller;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import vue.exam.driver.ui.markup.MarkupComponentWrapper;

/**
 * Finds the markup (highlight, strike-through) components of the items by item and component index.
 */
public class MarkupController2 {

	/** Whether the candidate may mark up the content. */
	public static final class Context {
		private volatile boolean markupDisabled;

		public boolean isMarkupDisabled() {
			return markupDisabled;
		} // isMarkupDisabled
	}

	private final Map<String, MarkupComponentWrapper> components = new ConcurrentHashMap<String, MarkupComponentWrapper>();
	private final Context context = new Context();

	/** The key of a component of an item. */
	public static String getComponentKey(String itemIdent, int componentIndex) {
		return itemIdent + '#' + componentIndex;
	} // getComponentKey

	public MarkupComponentWrapper findMarkupComponent(String itemIdent, int componentIndex) {
		return components.get(getComponentKey(itemIdent, componentIndex));
	} // findMarkupComponent

	public Context getContext() {
		return context;
	} // getContext

	/** Forgets the components of the item that was left. */
	public void refresh() {
		components.clear();
	} // refresh
}
