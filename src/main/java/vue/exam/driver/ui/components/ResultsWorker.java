package vue.exam.driver.ui.components;

/**
 * Searches the document in the background and keeps the results list up to date.
 */
class ResultsWorker {
    final PDFSearchPanel.Results panel;

    ResultsWorker(final PDFSearchPanel.Results panel) {
        this.panel = panel;
    }
}
