package vue.exam.driver.ui.dialog;

import java.awt.Dimension;

/**
 * What a page's dialog is built from: how it answers, the page, and its sizes (each may be null).
 */
public class DialogPanel {
    /**
     * responseHandler must not be null, since DialogPanelAction reads its modality; each size may
     * be null.
     */
    final ResponseHandler responseHandler;
    final DialogPage page;
    final Dimension size;
    final Dimension minimumSize;
    final Dimension maximumSize;

    public DialogPanel(final ResponseHandler responseHandler, final DialogPage page, final Dimension size,
            final Dimension minimumSize, final Dimension maximumSize) {
        this.responseHandler = responseHandler;
        this.page = page;
        this.size = size;
        this.minimumSize = minimumSize;
        this.maximumSize = maximumSize;
    }
}
