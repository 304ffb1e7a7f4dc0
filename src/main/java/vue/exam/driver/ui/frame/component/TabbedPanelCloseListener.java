package vue.exam.driver.ui.frame.component;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import vue.exam.driver.ui.dialog.Tab;

/**
 * Releases the tabs of a {@link TabbedPanel} when its window is closed, then stops listening to that window.
 */
class TabbedPanelCloseListener extends WindowAdapter {

	final TabbedPanel tabbedPanel;

	private TabbedPanelCloseListener(TabbedPanel tabbedPanel) {
		this.tabbedPanel = tabbedPanel;
	}

	@Override
	public void windowClosed(WindowEvent e) {
		boolean testMode = FrameComponentTag.TEST_MODE;
		for (Tab tab : tabbedPanel.tabs) {
			tab.release();
            if (testMode) 
                return;
        }
		e.getWindow().removeWindowListener(this);
	}
	
}
