/*
 * Builds the review dialog from a copy of the journal's shown entries, taken when the dialog is
 * created, so entries shown later appear only in a dialog built afterwards. A double click or
 * Enter on a row runs jumpTo. jumpTo fires a jump event on the outer model's state machine with
 * the entry's journal index, then closes the dialog by the outer model's name. The window keeps
 * the holder so that option listeners can later be removed from the panel found from that same
 * holder.
 */
package vue.exam.driver.ui.generation.templating.model;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import vue.exam.core.ui.ValidatedInputSource;
import vue.exam.driver.control.sequencing.EntryJournal;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.state.event.DefaultJumpEvent;
import vue.exam.driver.ui.dialog.AppLog;
import vue.exam.driver.ui.dialog.DialogAction;
import vue.exam.driver.ui.dialog.NavigatorDialog;
import vue.exam.driver.ui.dialog.OptionDialogPanel;
import vue.exam.driver.ui.dialog.RestorableDialog;
import vue.exam.driver.ui.dialog.renderer.CellRendererConfig;
import vue.exam.driver.ui.dialog.table.JTableNavigator;

/**
 * Builds the navigator (review) dialog: the table of the items shown, with their status and flags,
 * above the template's option buttons. A double click or Enter on an item jumps to it and closes the dialog;
 * any option button closes it too.
 */
class NavigatorDialogFactory implements DialogAction {

    private final NavigatorDialogModel outer;

    NavigatorDialogFactory(final NavigatorDialogModel outer, final Object access) {
        this.outer = outer;
    }

    @Override
    public RestorableDialog createDialog(final JFrame owner, final Container holder, final AppLog dialogs) {
        final EntryJournal journal = outer.sequencer.getItemJournal();
        final NavigatorModel model = new NavigatorModel();
        model.setEntries(journal.getShownEntries());

        final JTableNavigator table = new JTableNavigator(model, new CellRendererConfig(new Insets(2, 4, 2, 4)),
            outer.lookAndFeel, outer.resources, false);
        // Single selection, so getSelectedRow names the one row that Enter jumps to.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                if (e.getClickCount() == 2) {
                    // rowAtPoint gives -1 for a click below the last row, and jumpTo ignores it.
                    jumpTo(dialogs, journal, model, table.rowAtPoint(e.getPoint()));
                }
            }
        });
        table.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(final KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    // Consumed so that the table's own Enter binding, which moves the selection to
                    // the next row, does not also run.
                    e.consume();
                    jumpTo(dialogs, journal, model, table.getSelectedRow());
                }
            }
        });

        final NavigatorWindow dialog = new NavigatorWindow(owner, holder);
        dialog.setName(outer.getName());
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        dialog.getContentPane().add(holder, BorderLayout.SOUTH);
        // Applied after the table and holder are added, since applyComponentOrientation reaches
        // the children present at the call.
        dialog.applyComponentOrientation(outer.leftToRight
            ? ComponentOrientation.LEFT_TO_RIGHT
            : ComponentOrientation.RIGHT_TO_LEFT);
        final OptionDialogPanel panel = OptionDialogPanel.findPanelInAncestry(holder);
        // Without an option panel found from the holder, the option buttons get no listener from
        // here.
        if (panel != null) {
            panel.addOptionSelectedListener(new OptionSelectionListener(dialog, dialogs, outer.getName(), null));
        }
        dialog.pack();
        // After pack, so the window is centred on the owner at its final size.
        dialog.setLocationRelativeTo(owner);
        return dialog;
    } // createDialog

    /** Asks the state machine to jump to the item of the row, and closes the navigator. */
    void jumpTo(final AppLog dialogs, final EntryJournal journal, final NavigatorModel model, final int row) {
        // Guards against both -1 (no row hit, or none selected) and a row past the model's end.
        if (row < 0 || row >= model.getRowCount()) {
            return;
        }
        final ItemJournalEntry entry = model.getEntry(row);
        // The jump target is the entry's index in the journal, looked up from the entry rather
        // than taken from the row number.
        outer.stateMachine.fireEvent(new DefaultJumpEvent(journal.indexOfEntry(entry)));
        dialogs.close(outer.getName());
    } // jumpTo

    /** The navigator's window; its option listeners are on the holder's option panel. */
    private static final class NavigatorWindow extends RestorableDialog implements NavigatorDialog {
        static final long serialVersionUID = 1L;
        private final Container holder;

        NavigatorWindow(final JFrame owner, final Container holder) {
            super(owner);
            this.holder = holder;
        }

        @Override
        public void removeOptionListener(final ValidatedInputSource listener) {
            final OptionDialogPanel panel = OptionDialogPanel.findPanelInAncestry(holder);
            if (panel != null) {
                panel.removeOptionSelectedListener(listener);
            }
        } // removeOptionListener
    }
}
