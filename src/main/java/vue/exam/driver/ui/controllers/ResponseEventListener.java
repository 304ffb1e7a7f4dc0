/*
 * Callback interface through which a listener is handed a ResponseEvent.
 */
package vue.exam.driver.ui.controllers;

public interface ResponseEventListener {
	void onResponseEvent(ResponseEvent event);
}
