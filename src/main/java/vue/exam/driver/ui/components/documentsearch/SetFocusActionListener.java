package vue.exam.driver.ui.components.documentsearch;

/**
 * Run later on the event thread: gives the search field the focus.
 */
class SetFocusActionListener implements Runnable {

    private final DocumentSearchPanel panel;

    SetFocusActionListener(final DocumentSearchPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        // This only requests focus; the request can be refused while the window is inactive.
        panel.searchPatternField.requestFocusInWindow();
    }
}
