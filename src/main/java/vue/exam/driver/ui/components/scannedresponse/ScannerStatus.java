package vue.exam.driver.ui.components.scannedresponse;

/**
 * The state of the scanner; its name is the key of its status text.
 */
public enum ScannerStatus {
    READY,
    /**
     * Not set by ScannerPoller.
     */
    BUSY,
    UNAVAILABLE
}
