/*
 * Makes one tab per page, titled by the page's title, in array order, and keeps a copy of the
 * array.
 */
package vue.exam.driver.ui.frame.component;

import javax.swing.JTabbedPane;

import vue.exam.driver.ui.dialog.Tab;

/**
 * A tabbed pane of content pages.
 */
public class TabbedPanel extends JTabbedPane {

	private static final long serialVersionUID = 1L;

	final Tab[] tabs;

	public TabbedPanel(Tab[] tabs) {
		this.tabs = tabs.clone();
		for (Tab tab : tabs) {
			addTab(tab.getTitle(), tab);
		}
	}
}
