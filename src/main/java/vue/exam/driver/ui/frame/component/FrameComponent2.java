package vue.exam.driver.ui.frame.component;

import javax.swing.JComponent;

/**
 * A component of the delivery frame that the frame only shows.
 */
public interface FrameComponent2 {

	/**
	 * The tag by which the frame layout places the component.
	 */
	String getTagName();

	JComponent getView();
}
