package vue.exam.driver.ui.components;

import vue.exam.core.content.ViewMode;

/**
 * The configuration of the running driver that the plugin components apply to their exam components
 * (PluginUIComponent, PluginResponseComponent) as the look changes: the title of the view mode, at the
 * resolution of the medium shown on.
 */
public final class RuntimeConfigSource implements ViewModeTitleProvider {

    /**
     * Joins the mode's constant name and the label with '@'.
     */
    @Override
    public String titleFor(final int idLabel, final ViewMode enumViewMode) {
        // For example, a mode constant named X with label 3 gives "X@3".
        return enumViewMode.name() + '@' + idLabel;
    }
}
