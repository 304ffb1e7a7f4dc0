package vue.exam.driver.control.printing;

import org.apache.log4j.Logger;

import vue.exam.core.content.ContentNode;

/**
 * Stand-in for the printer: the pages that the printing provider sends (each item that a print job names,
 * between the job's header and footer) are logged, not printed, and counted as pages and sheets.
 */
public class PrintingService {

    private static final Logger LOG = Logger.getLogger(PrintingService.class);

    private int numberOfPages;

    private int sheetCount;

    /**
     * Prints one page for each item.
     *
     * @param items the items to print
     * @param header the header of each page, may be null
     * @param footer the footer of each page, may be null
     */
    public synchronized void print(final ContentNode[] items, final ContentNode header, final ContentNode footer) {
        // An empty array sends no pages and leaves the counts as they are.
        for (final ContentNode item : items) {
            // sendPage logs the number before the counts go up, so the first page is numbered 1.
            sendPage(header, item, footer);
            numberOfPages++;
            // One sheet per page, so both counts always stay equal.
            sheetCount++;
        }
    } // print

    /**
     * Logs the page instead of printing it.
     */
    private void sendPage(final ContentNode header, final ContentNode item, final ContentNode footer) {
        LOG.info("page " + (numberOfPages + 1) + ": " + (header == null ? "" : header.getName() + " / ")
                + item.getName() + (footer == null ? "" : " / " + footer.getName()));
    } // sendPage

    public synchronized int getNumberOfPages() {
        return numberOfPages;
    }

    public synchronized int getSheetCount() {
        return sheetCount;
    }
}
