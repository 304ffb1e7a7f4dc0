/*
 * Supplies a title string for a numeric label id and a view mode.
 */
package vue.exam.driver.ui.components;

import vue.exam.core.content.ViewMode;

public interface ViewModeTitleProvider {
    String titleFor(int idLabel, ViewMode enumViewMode);
}
