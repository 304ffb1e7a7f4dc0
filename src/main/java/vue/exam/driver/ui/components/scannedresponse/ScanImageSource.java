package vue.exam.driver.ui.components.scannedresponse;

/**
 * Told when the state of the scanner changes.
 */
public interface ScanImageSource {

    /**
     * Called only when the polled status differs from the last one.
     */
    void scannerStatusChanged(ScannerStatus status);
}
