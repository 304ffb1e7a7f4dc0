package vue.exam.driver.ui.components.scannedresponse;

import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Scans a page for a scan workflow off the event thread, then closes the workflow's scan dialog.
 */
final class ScanTask implements Runnable {

    private final ScanWorkflow workflow;

    ScanTask(final ScanWorkflow workflow) {
        this.workflow = workflow;
    }

    @Override
    public void run() {
        try {
            // If the scan throws, scannedPath keeps its earlier value.
            workflow.scannedPath = workflow.scanFromDevice();
        } finally {
            // Runs even when the scan fails, so the dialog always closes.
            final Object dialog = workflow.scanDialog;
            if (dialog instanceof Window) {
                // Swing windows are disposed on the event thread.
                SwingUtilities.invokeLater(((Window) dialog)::dispose);
            }
        }
    } // run
}
