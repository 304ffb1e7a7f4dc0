package vue.exam.driver.ui.components.documentsearch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The find hot key: moves the focus to the search field.
 */
class SearchFocusListener implements ActionListener {

    private final DocumentSearchPanel panel;

    SearchFocusListener(final DocumentSearchPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // The panel decides how the field gets focus.
        panel.takeFocus();
    }
}
