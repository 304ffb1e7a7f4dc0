/*
 * Links a comment text area to an option panel for one open-and-close cycle of a window. When the
 * window opens it subscribes to the panel's option selections, and each pressed button is recorded
 * as the text area's selection. When the window closes, the area's text is saved on a new thread
 * if the last recorded choice was SAVE. The listener then detaches itself from both the panel and
 * the window. The choice is kept in a package-visible field of commentArea rather than in this
 * listener.
 */
package vue.exam.driver.ui.dialog;

import com.vue.util.Validator;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

import vue.exam.core.ui.ValidatedInputSource;

/**
 * Implementation of a OnCloseListener.
 */
class SaveOnCloseListener extends WindowAdapter implements ValidatedInputSource {
    private OptionDialogPanel optionPanel;
    final CommentTextArea commentArea;
    
    SaveOnCloseListener(final CommentTextArea commentArea,
                        final OptionDialogPanel optionPanel) {
        super();
        this.commentArea = commentArea;
        Validator.notNull(strings, optionPanel);
        this.optionPanel = optionPanel;
    }

    @Override
    public void optionSelected(final JButton button) {
        // The button's action command is turned back into a DialogButton by id. Each later click
        // overwrites the earlier one, so only the final choice before closing decides whether
        // anything is saved.
        commentArea.selection =
            DialogButton.buttonForId(button.getActionCommand());
    }

    @Override
    public void windowClosed(final WindowEvent e) {
        super.windowClosed(e);
        
        // The text is read here, on the thread delivering the close event, and handed to
        // SaveCommentTask as an immutable String. The save then runs on its own thread without
        // holding up window closing.
        if (commentArea.selection == DialogButton.SAVE) {
            final String text = commentArea.getText();
            final Thread saveThread =
                new Thread(new SaveCommentTask(this, text));
            saveThread.start();
        }
        
        // After both removals, neither the panel nor the window calls back into this instance. A
        // new listener is needed for the next time the window is opened.
        optionPanel.removeOptionSelectedListener(this);
        e.getWindow().removeWindowListener(this);
    }

    @Override
    public void windowOpened(final WindowEvent e) {
        super.windowOpened(e);
        optionPanel.addOptionSelectedListener(this);
    }
    
    /** The name string for this class. */
    private static final String strings;
    
    static {
        final char[] t = "".toCharArray();
        // each character is masked with a cycle of five keys
        for (int k = 0; k < t.length; ++k) {
            final int j;
            switch (k % 5) {
                case 0:
                    j = 0x62;
                    break;
                case 1:
                    j = 0x39;
                    break;
                case 2:
                    j = 0x49;
                    break;
                case 3:
                    j = 0x08;
                    break;
                default:
                    j = 0x79;
                    break;
            }
            t[k] ^= j;
        }
        
        strings = new String(t).intern();
    }
}
