package vue.exam.driver.ui.components;

import javax.swing.SwingUtilities;

import org.faceless.pdf2.PDF;
import org.faceless.pdf2.PDFPage;
import org.faceless.pdf2.PageExtractor;

/**
 * Searches the document in the background and keeps the results list up to date: the list is cleared,
 * each match is added as it is found, and at the end its header counts them.
 */
class ResultsWorker implements Runnable {
    final PDFSearchPanel.Results panel;
    private final PDF pdf;
    private final String term;

    ResultsWorker(final PDFSearchPanel.Results panel, final PDF pdf, final String term) {
        this.panel = panel;
        this.pdf = pdf;
        this.term = term;
    }

    /**
     * Runs off the event thread because extracting page text can be slow.
     */
    @Override
    public void run() {
        // The event queue runs tasks in the order they were posted, so the clear always precedes
        // the matches and the count comes last.
        SwingUtilities.invokeLater(new ResultsClearTask(panel));
        for (final PDFPage page : pdf.getPages()) {
            for (final PageExtractor.Text text : new PageExtractor(page).getMatchingText(term)) {
                // One task per match, so results appear while later pages are still searched.
                SwingUtilities.invokeLater(new AddResultRunnable(panel, text));
            }
        }
        SwingUtilities.invokeLater(new ResultsUpdateTask(this));
    } // run
}
