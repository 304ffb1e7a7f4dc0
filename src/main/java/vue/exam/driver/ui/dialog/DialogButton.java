package vue.exam.driver.ui.dialog;

/**
 * The buttons of the dialogs; a button's action command is its name.
 */
public enum DialogButton {
    OK, CANCEL, CLOSE, WINDOW_CLOSE, SAVE, DELETE, SCAN, RESCAN, COPY, CUT, PASTE, MINIMIZE, MAXIMIZE, RESTORE, PIN;

    /** The button of the action command (case ignored). */
    public static DialogButton buttonForId(final String id) {
        for (DialogButton button : values()) {
            if (button.name().equalsIgnoreCase(id)) {
                return button;
            }
        }
        // Unknown commands throw; a null id matches no name and throws too.
        throw new IllegalArgumentException(id);
    } // buttonForId
}
