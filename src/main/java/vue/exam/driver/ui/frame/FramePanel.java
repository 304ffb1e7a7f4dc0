package vue.exam.driver.ui.frame;

import java.awt.Component;

/**
 * The main panel of the delivery frame, laid out anew for each item.
 */
public interface FramePanel {

	Component getComponent();

	/**
	 * Lays the panel out again for the item now shown.
	 */
	void layoutPanel();

	/**
	 * DeliveryFrame calls this when it closes, before disposing the window.
	 */
	void release();
}
