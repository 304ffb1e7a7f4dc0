package vue.exam.driver.ui.components.documentsearch;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Selects the text of the search field when it gains the focus.
 */
class SearchFieldFocusListener extends FocusAdapter {

    private final DocumentSearchPanel panel;

    SearchFieldFocusListener(final DocumentSearchPanel panel) {
        this.panel = panel;
    }

    @Override
    public void focusGained(final FocusEvent e) {
        // Selecting all lets typed text replace the old pattern instead of adding to it.
        panel.searchPatternField.selectAll();
    }
}
