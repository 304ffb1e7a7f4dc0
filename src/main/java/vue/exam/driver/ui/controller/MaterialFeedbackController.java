package vue.exam.driver.ui.controller;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the feedback of the materials on to the listeners that display it.
 */
public class MaterialFeedbackController {

	/**
	 * Copy-on-write, so adding or removing needs no lock and a loop over it sees no change.
	 */
	private final List<FeedbackListener> listeners = new CopyOnWriteArrayList<FeedbackListener>();

	public void addFeedbackListener(FeedbackListener listener) {
		listeners.add(listener);
	} // addFeedbackListener

	public void removeFeedbackListener(FeedbackListener listener) {
		listeners.remove(listener);
	} // removeFeedbackListener
}
