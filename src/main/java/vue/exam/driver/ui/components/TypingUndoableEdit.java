/*
 * Undo history that groups quick single-character typing into one undoable step. addEdit collects
 * edits into an open CompoundEdit and closes it when the gap since the previous edit exceeds the
 * merge interval, or when an edit is not a single-character document change. Closed groups go to
 * an UndoManager whose limit caps how many are kept. undo, redo, replaceEdit, setUndoLimit and die
 * close any open group first, so the manager holds every edit before it acts.
 */
package vue.exam.driver.ui.components;

import java.util.Date;

import javax.swing.event.DocumentEvent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public final class TypingUndoableEdit implements UndoableEdit {
    private final long mergeIntervalMillis;
    private final UndoManager undoManager = new UndoManager();

    private Date lastEditTime;
    /**
     * The open group, or null between groups; canUndo counts it, and canRedo stays false while it
     * is open.
     */
    private CompoundEdit currentEdit;

    public TypingUndoableEdit(final int mergeIntervalMillis, final int undoLimit) {
        this.mergeIntervalMillis = mergeIntervalMillis;
        undoManager.setLimit(undoLimit);
    }

    @Override
    public synchronized boolean addEdit(final UndoableEdit edit) {
        final Date now = new Date();

        // The gap is measured from the previous edit, not from the start of the group: with a 500
        // ms interval, edits at 0, 400 and 800 ms share a group, while one at 1400 ms starts a new
        // one.
        if (lastEditTime == null || now.getTime() > (lastEditTime.getTime() + mergeIntervalMillis)) {
            endCurrentEdit();
        }

        // Lazily create now.
        if (currentEdit == null) {
            currentEdit = new CompoundEdit();
        }

        // The edit joins the open group before any flush, so a paste typed within the interval
        // ends the group it joined instead of standing alone.
        final boolean success = currentEdit.addEdit(edit);

        // Unless this is a single-character document change,
        // flush current edits now.
        if (!(edit instanceof DocumentEvent) || ((DocumentEvent) edit).getLength() > 1) {
            endCurrentEdit();
        }

        // Stamped after any flush, so the next edit measures its gap from this one.
        lastEditTime = now;

        return success;
    }

    @Override
    public synchronized boolean canRedo() {
        return currentEdit == null && undoManager.canRedo();
    }

    @Override
    public synchronized boolean canUndo() {
        return currentEdit != null || undoManager.canUndo();
    }

    /**
     * end() marks the group finished before it is handed to the manager, since a CompoundEdit
     * still in progress cannot be undone as one unit.
     */
    private void endCurrentEdit() {
        if (currentEdit != null) {
            currentEdit.end();
            undoManager.addEdit(currentEdit);
            currentEdit = null;
        }
    }

    @Override
    public synchronized void die() {
        endCurrentEdit();
        undoManager.die();
    }

    public synchronized int getUndoLimit() {
        return undoManager.getLimit();
    }

    @Override
    public String getPresentationName() {
        return undoManager.getPresentationName();
    }

    @Override
    public String getRedoPresentationName() {
        return undoManager.getRedoPresentationName();
    }

    @Override
    public String getUndoPresentationName() {
        return undoManager.getUndoPresentationName();
    }

    @Override
    public boolean isSignificant() {
        return currentEdit == null ? undoManager.isSignificant() : currentEdit.isSignificant() && undoManager.isSignificant();
    }

    @Override
    public synchronized void redo() throws CannotRedoException {
        endCurrentEdit();
        undoManager.redo();
    }

    @Override
    public synchronized boolean replaceEdit(final UndoableEdit edit) {
        endCurrentEdit();
        return undoManager.replaceEdit(edit);
    }

    public synchronized void setUndoLimit(final int limit) {
        endCurrentEdit();
        undoManager.setLimit(limit);
    }

    @Override
    public synchronized void undo() throws CannotUndoException {
        // Closing the open group first moves just-typed text into the manager, so that group is
        // the one undone.
        endCurrentEdit();
        // Don't really undo if we have no edits.
        if (undoManager.canUndo()) {
            undoManager.undo();
        }
    }
}
