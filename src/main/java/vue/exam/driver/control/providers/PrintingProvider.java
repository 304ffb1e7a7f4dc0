package vue.exam.driver.control.providers;

/**
 * Provider that prints the print jobs of its node.
 */
public interface PrintingProvider extends Provider {

    /**
     * Runs the print jobs whose condition holds.
     */
    void executePrints();

    /**
     * @return the number of pages printed so far.
     */
    int getPageCount();

    /**
     * @return the number of sheets printed so far.
     */
    int getSheetCount();
}
