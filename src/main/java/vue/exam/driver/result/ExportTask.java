package vue.exam.driver.result;

/**
 * A task that writes out the results of a delivery.
 */
public interface ExportTask {

    /**
     * Declares no checked exception, so implementations report failure unchecked.
     */
    void write();
}
