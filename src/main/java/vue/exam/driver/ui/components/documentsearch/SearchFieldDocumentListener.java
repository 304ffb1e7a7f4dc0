/*
 * Copies the search field's text into the panel's shared search info on every insert, remove or
 * attribute change, then has the panel clear the current search.
 */
package vue.exam.driver.ui.components.documentsearch;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Takes the text of the search field as the new pattern and restarts the search.
 */
class SearchFieldDocumentListener implements DocumentListener {

    private final DocumentSearchPanel panel;

    SearchFieldDocumentListener(final DocumentSearchPanel panel) {
        this.panel = panel;
    }

    @Override
    public void insertUpdate(final DocumentEvent e) {
        patternChanged();
    }

    @Override
    public void removeUpdate(final DocumentEvent e) {
        patternChanged();
    }

    @Override
    public void changedUpdate(final DocumentEvent e) {
        patternChanged();
    }

    private void patternChanged() {
        // setPattern turns null into an empty pattern and sets reset, so the next search collects
        // its matches anew.
        panel.searchInfo.setPattern(panel.searchPatternField.getText());
        panel.notifyClear();
    } // patternChanged
}
