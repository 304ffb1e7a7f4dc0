package vue.exam.driver.ui.components;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.faceless.pdf2.PDF;
import org.faceless.pdf2.PageExtractor;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * The search panel of a PDF exhibit: a list of the matches found, filled in the background.
 */
public class PDFSearchPanel extends JPanel {

    private final Results results;

    public PDFSearchPanel(final ResourceContainer resourceContainer, final LookAndFeelController lookAndFeelController) {
        super(new BorderLayout());
        // The normal font is read once here; a later font change does not reach Results.
        results = new Results(lookAndFeelController.getFont(LookAndFeelController.FontCategory.NORMAL),
                resourceContainer, lookAndFeelController);
        // The list shares the results' model, so matches added to it show in the list without
        // further calls.
        final JList list = new JList(results.resultlist);
        list.setCellRenderer(new ResultCellRenderer(results));
        add(new JScrollPane(list), BorderLayout.CENTER);
    } // PDFSearchPanel

    /** Searches the document for the term in the background; the list shows the matches as they are found. */
    public Thread search(final PDF pdf, final String term) {
        // Each call starts its own thread; an earlier search is not stopped here, and the returned
        // thread lets the caller join or interrupt it.
        final Thread worker = new Thread(new ResultsWorker(results, pdf, term), "pdfSearch");
        // Daemon, so an unfinished search does not keep the JVM from exiting.
        worker.setDaemon(true);
        worker.start();
        return worker;
    } // search

    Results getResults() {
        return results;
    }

    /** The list of results: a header entry followed by one entry per match. */
    static class Results {
        final DefaultListModel resultlist = new DefaultListModel();
        final Font font;
        final ResourceContainer resourceContainer;
        final LookAndFeelController lookAndFeelController;

        Results(final Font font, final ResourceContainer resourceContainer,
                final LookAndFeelController lookAndFeelController) {
            this.font = font;
            this.resourceContainer = resourceContainer;
            this.lookAndFeelController = lookAndFeelController;
        }

        /**
         * @param count the number of matches
         * @return the header line of the list
         */
        String getResultsString(final int count) {
            // Just the number: 3 matches give "3".
            return String.valueOf(count);
        } // getResultsString

        /** One match in the list. */
        static class Result extends JLabel {
            final PageExtractor.Text text;

            Result(final PageExtractor.Text text, final Font font, final String label) {
                // Shows the matched text, with the label as its tooltip.
                super(text.getText());
                setToolTipText(label);
                this.text = text;
                setFont(font);
                // Opaque because a JLabel is see-through by default, and its background would
                // otherwise not be painted.
                setOpaque(true);
            }
        }
    }
}
