/*
 * Carries a zoom factor as a transaction; executing it sets that factor on the system's
 * look-and-feel controller, and toString appends the factor in brackets so log entries show which
 * zoom was chosen.
 */
package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.ZoomFactor;

/**
 * Changes the zoom factor of the delivery.
 */
public final class ChangeZoomFactor extends Transaction
{
    private static final long serialVersionUID = 1L;

    private final ZoomFactor zoomFactor;

    public ChangeZoomFactor(final ZoomFactor zoomFactor)
    {
        // Stored as given, so a null factor is passed on unchanged to the controller.
        this.zoomFactor = zoomFactor;
    }

    public ZoomFactor getZoomFactor()
    {
        return zoomFactor;
    }

    @Override
    protected void execute(final TransactionalSystem system)
    {
        system.getPart(LookAndFeelController.class).setZoomFactor(zoomFactor);
    }

    @Override
    public String toString()
    {
        return super.toString() + '[' + zoomFactor + ']';
    }
}
