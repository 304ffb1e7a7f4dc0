package vue.exam.driver.ui.components.scannedresponse;

import java.io.File;

/**
 * The scanner as the scanned response item sees it.
 */
public interface ScannedResponseRegistry {

    /**
     * Listeners are told of status changes found by polling.
     */
    void addListener(ScanImageSource listener);

    void removeListener(ScanImageSource listener);

    boolean isAvailable();

    /**
     * Scans one page.
     *
     * @return the file of the scanned image
     */
    File scanPage(int dpi, PaperSize paperSize) throws Exception;

    /** Sets the folder the scanned images are kept in. */
    void setCurrentFile(File currentFile);
}
