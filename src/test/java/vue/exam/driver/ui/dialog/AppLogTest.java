/*
 * Opens dialogs through AppLog for pages built by a helper and checks what dismissing does to
 * them. A persistent page's dialog is hidden but stays displayable, and the next open returns the
 * same dialog. A non-persistent page's dialog is disposed on close and is no longer found by its
 * identifier. Every call runs on the event dispatch thread through invokeAndWait.
 */
package vue.exam.driver.ui.dialog;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class AppLogTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own AppLog and
     * owner frame.
     */
    private final AppLog dialogs = new AppLog(new JFrame());

    @Test
    void aPersistentPagesDialogIsHiddenAndShownAgainNotRebuilt() throws Exception {
        final DialogPage comment = page("comment", true);
        // The array carries the dialogs out of the lambdas, which can only use effectively final
        // locals.
        final JDialog[] opened = new JDialog[2];

        SwingUtilities.invokeAndWait(() -> opened[0] = dialogs.openDialog(comment, true));
        SwingUtilities.invokeAndWait(() -> dialogs.dismissDialog("comment"));
        assertFalse(opened[0].isVisible());
        // Still displayable means the dialog was hidden, not disposed.
        assertTrue(opened[0].isDisplayable());

        SwingUtilities.invokeAndWait(() -> opened[1] = dialogs.openDialog(comment, true));
        // The second open returns the same dialog, not a new one.
        assertSame(opened[0], opened[1]);
        assertTrue(opened[1].isVisible());
        // The dialog is disposed so that it does not outlive the test.
        SwingUtilities.invokeAndWait(opened[1]::dispose);
    }

    @Test
    void anOtherPagesDialogIsDisposedWhenDismissed() throws Exception {
        final JDialog[] opened = new JDialog[1];

        SwingUtilities.invokeAndWait(() -> opened[0] = dialogs.openDialog(page("status", false), true));
        // This test closes with close, where the first one used dismissDialog.
        SwingUtilities.invokeAndWait(() -> dialogs.close("status"));

        // No longer displayable means the dialog was disposed.
        assertFalse(opened[0].isDisplayable());
        assertNull(dialogs.getDialog("status"));
    }

    /**
     * Each page gives its identifier and persistent flag, and builds a new 200 x 100 panel each
     * time createDialogComponent is called.
     */
    private static DialogPage page(final String id, final boolean persistent) {
        return new DialogPage() {
            @Override
            public DialogAction createDialogComponent() {
                return new DialogPanelAction(new DialogPanel(new ResponseHandler(false), this,
                    new Dimension(200, 100), null, null));
            }

            @Override
            public String getIdentifier() {
                return id;
            }

            @Override
            public boolean isPersistent() {
                return persistent;
            }
        };
    }
}
