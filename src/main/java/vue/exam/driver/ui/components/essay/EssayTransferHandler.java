/*
 * Copying records the selected plain text in static fields shared by every handler; a styled
 * handler over an EssayDocument also records the selection exported as HTML. Only the plain text
 * goes onto the clipboard. On paste, a styled handler whose incoming string equals the recorded
 * plain text inserts the recorded HTML instead, so styles carry between essays; any other text
 * replaces the selection as typed. After a move, the exported selection is removed from the
 * source.
 */
package vue.exam.driver.ui.components.essay;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;

import vue.exam.core.resource.ResourceContainer;

/**
 * Cut, copy and paste of the essay text pane. Between essays with a style toolbar the styles go along
 * (as the essay's HTML); otherwise only plain text is moved.
 */
public final class EssayTransferHandler extends TransferHandler {

    private static final long serialVersionUID = 1L;

    private static final Logger LOG = Logger.getLogger(EssayTransferHandler.class);

    /** The styled text last copied from an essay, with its plain text. */
    private static String copiedHtml;

    /**
     * Static, like copiedHtml, so a copy in one essay pane can be pasted with styles into another;
     * it is matched against the pasted string to tell whether copiedHtml belongs to it.
     */
    private static String copiedText;

    private final boolean styled;

    public EssayTransferHandler(final boolean styled, final ResourceContainer resourceContainer) {
        this.styled = styled;
    }

    @Override
    public int getSourceActions(final JComponent c) {
        return COPY_OR_MOVE;
    }

    @Override
    protected Transferable createTransferable(final JComponent c) {
        final JTextComponent text = (JTextComponent) c;
        final int start = text.getSelectionStart();
        final int end = text.getSelectionEnd();
        // An empty selection returns null, so no transfer starts and the earlier recorded copy is
        // kept.
        if (start == end) {
            return null;
        }
        copiedText = text.getSelectedText();
        // Cleared before the new copy, so an unstyled copy or a failed export never pairs new text
        // with an older copy's HTML.
        copiedHtml = null;
        if (styled && text.getDocument() instanceof EssayDocument) {
            try {
                copiedHtml = ((EssayDocument) text.getDocument()).exportAsHTML(start, end);
            } catch (BadLocationException e) {
                // The copy still goes ahead as plain text, with copiedHtml left null.
                LOG.warn("copy without styles", e);
            }
        }
        return new StringSelection(copiedText);
    } // createTransferable

    @Override
    protected void exportDone(final JComponent source, final Transferable data, final int action) {
        // Null data means nothing was exported, so nothing is removed.
        if (action == MOVE && data != null) {
            ((JTextComponent) source).replaceSelection("");
        }
    } // exportDone

    @Override
    public boolean canImport(final TransferSupport support) {
        return support.isDataFlavorSupported(DataFlavor.stringFlavor);
    }

    @Override
    public boolean importData(final TransferSupport support) {
        if (!canImport(support) || !(support.getComponent() instanceof JTextComponent)) {
            return false;
        }
        final JTextComponent text = (JTextComponent) support.getComponent();
        if (!text.isEditable()) {
            return false;
        }
        try {
            final String data = (String) support.getTransferable().getTransferData(DataFlavor.stringFlavor);
            // The match is by content: copying "abc" bold and pasting "abc" inserts the bold HTML,
            // while any other clipboard text takes the plain path.
            if (styled && copiedHtml != null && data.equals(copiedText) && text.getDocument() instanceof EssayDocument) {
                // Read before the selection is removed, so the HTML lands where the selection
                // began.
                final int start = text.getSelectionStart();
                text.replaceSelection("");
                ((EssayDocument) text.getDocument()).insertHTML(start, copiedHtml);
            } else {
                text.replaceSelection(data);
            }
            return true;
        } catch (Exception e) {
            // Any failure, such as an unsupported payload or a bad offset, is logged and the paste
            // reports nothing imported.
            LOG.warn("paste failed", e);
            return false;
        }
    } // importData
}
