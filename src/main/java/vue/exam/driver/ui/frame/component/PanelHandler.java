package vue.exam.driver.ui.frame.component;

/**
 * Handles the selection made in a drop-down panel of the frame.
 */
public interface PanelHandler {

	/**
	 * ComboBoxComponent calls this for each action event of its combo box.
	 */
	void applySelection();
}
