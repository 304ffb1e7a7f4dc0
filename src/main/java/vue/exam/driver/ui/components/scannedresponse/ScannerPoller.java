/*
 * Timer task that derives READY or UNAVAILABLE from the service's availability and, only when this
 * differs from the service's stored status, stores it and notifies each listener.
 */
package vue.exam.driver.ui.components.scannedresponse;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * Checks the scanner periodically and tells the listeners of the service when its state changed.
 */
final class ScannerPoller extends TimerTask {

    private final ScannerService service;

    ScannerPoller(final ScannerService service) {
        this.service = service;
    }

    @Override
    public void run() {
        final ScannerStatus status = service.isAvailable() ? ScannerStatus.READY : ScannerStatus.UNAVAILABLE;
        if (status == service.status) {
            return;
        }
        service.status = status;
        final List<ScanImageSource> listeners;
        synchronized (service.listeners) {
            // Listeners are copied under the list's lock and called outside it, so the list can
            // change while they run without disturbing the loop.
            listeners = new ArrayList<ScanImageSource>(service.listeners);
        }
        for (final ScanImageSource listener : listeners) {
            listener.scannerStatusChanged(status);
        }
    } // run
}
