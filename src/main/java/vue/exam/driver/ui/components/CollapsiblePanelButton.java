package vue.exam.driver.ui.components;

import javax.swing.JToggleButton;

/**
 * The header button of a collapsible panel: selected while the panel is collapsed.
 */
public class CollapsiblePanelButton extends JToggleButton {

    private static final long serialVersionUID = 1L;

    public CollapsiblePanelButton() {
        // Not focusable, so clicking the header leaves keyboard focus where it was.
        setFocusable(false);
    }
}
