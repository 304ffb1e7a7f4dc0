/*
 * Saves an item comment as a transaction. run takes the comment area from the listener and sends
 * an UpdateComment, built from the area's item name and the text, through the area's transactional
 * system. Executing that transaction looks up the item's shown entry in the sequencer history and
 * adds the comment to it.
 */
package vue.exam.driver.ui.dialog;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.control.sequencing.SequencerStack;

/**
 * Stores the comment of the current item through the response store.
 */
class SaveCommentTask implements Runnable {
    private final SaveOnCloseListener listener;
    private final String text;

    SaveCommentTask(final SaveOnCloseListener listener, final String text) {
        this.listener = listener;
        this.text = text;
    }

    @Override
    public void run() {
        // The comment area is read when the task runs, not when it is constructed.
        final CommentTextArea area = listener.commentArea;
        area.transactionalSystem.update(new UpdateComment(area.itemName, text));
    }

    /** The comment of an item, added to the item's journal entry. */
    static final class UpdateComment extends Transaction {
        private static final long serialVersionUID = 1L;
        private final String itemName;
        private final String comment;

        UpdateComment(final String itemName, final String comment) {
            this.itemName = itemName;
            this.comment = comment;
        }

        @Override
        protected void execute(final TransactionalSystem system) {
            system.getPart(SequencerStack.class).getHistory().findShownEntry(itemName).addComment(comment);
        }

        @Override
        public String toString() {
            // Appends the item and the comment to the base text, for example "[Q3,see sketch]".
            return super.toString() + '[' + itemName + ',' + comment + ']';
        }
    }
}
