package vue.exam.driver.control.sequencing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import vue.exam.driver.control.items.ItemComponent;

/**
 * Tracks what goes with an item's responses: the components shown with it that must
 * be viewed completely, and the candidate's comments.
 */
final class ResponseTracker {

	private final boolean future;
	/**
	 * Keyed by content name: components sharing a name share one pending place, and the insertion
	 * order is kept.
	 */
	private final Set<String> pending = new LinkedHashSet<String>();
	private final List<String> comments = new ArrayList<String>();

	/**
	 * @param future whether the components are tracked for views still to come
	 */
	ResponseTracker(boolean future) {
		this.future = future;
	}

	/**
	 * A component tracked as to be viewed completely is pending until it is tracked as not (any more)
	 * to be, once viewed.
	 */
	void track(ItemComponent component) {
		// Only a component that must be viewed completely, tracked for views to come, is added;
		// tracking it any other way clears it.
		if (future && component.isViewCompletely()) {
			pending.add(component.getContentName());
		} else {
			pending.remove(component.getContentName());
		}
	} // track

	void addComment(String comment) {
		comments.add(comment);
	} // addComment

	boolean hasComment() {
		return !comments.isEmpty();
	} // hasComment

	List<String> getComments() {
		// A read-only view; later comments show through it.
		return Collections.unmodifiableList(comments);
	} // getComments

	/** @return whether no tracked component is still to be viewed */
	boolean isDone() {
		return pending.isEmpty();
	} // isDone
}
