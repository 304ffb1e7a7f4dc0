package vue.exam.driver.ui.controllers;

/**
 * Which buttons the essay toolbar shows.
 */
public enum EssayToolbarType {
    NONE, EDIT_ONLY, STYLE_ONLY, ALL;

    /** The type of the name (case ignored); NONE when missing or unknown. */
    public static EssayToolbarType fromString(final String name) {
        for (EssayToolbarType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        // A null or unknown name matches no constant, so it gives NONE.
        return NONE;
    } // fromString
}
