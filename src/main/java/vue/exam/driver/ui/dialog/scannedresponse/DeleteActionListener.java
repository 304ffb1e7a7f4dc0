/*
 * Handles clicks on the panel's delete button. It asks the owning panel for a confirmation choice
 * and removes the selected image on either delete or rescan. On rescan it also logs an event key
 * and starts a new scan. It uses the panel's package-private fields and shared static flag, so the
 * panel's scanned-response component must be set before a click arrives.
 */
package vue.exam.driver.ui.dialog.scannedresponse;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import vue.exam.core.state.Event;
import vue.exam.driver.ui.dialog.DialogButton;

class DeleteActionListener implements ActionListener {
    final ImageViewerControlPanel owner;

    DeleteActionListener(ImageViewerControlPanel owner) {
        this.owner = owner;
    }

    private static final String rescanKey;

    @Override
    public void actionPerformed(ActionEvent e) {
        // Captured before the dialog is shown, so the toggle at the end flips the value seen on
        // entry.
        boolean flag = ImageViewerControlPanel.debugFlag;
        DialogButton dialogResult = owner.showDeleteConfirmationDialog();
        if (dialogResult == DialogButton.DELETE) {
            owner.onDeleteAction();
        }
        // Rescan removes the current image first, then logs and scans; only one branch can run,
        // since dialogResult holds one value.
        if (dialogResult == DialogButton.RESCAN) {
            owner.onDeleteAction();
            owner.dialogManager.logEvent(rescanKey);
            owner.scannedResponseComponent.scanNewImage();
        }
        if (Event.counter != 0) {
            ImageViewerControlPanel.debugFlag = !flag;
        }
    }

    // Decodes the encoded key.
    static {
        rescanKey = decode("");
    }

    /**
     * Each char is XORed with a key picked by its index mod 5, from five fixed values; index 6,
     * for example, uses 6 mod 5 = 1, so key 84.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
