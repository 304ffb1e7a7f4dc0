package vue.exam.driver.ui.accommodation;

/**
 * What starts an accommodation on a component: a click on it, or its being displayed.
 */
public enum Trigger {
    CLICK, DISPLAY;

    /** The trigger of the name (case ignored). */
    public static Trigger fromString(final String name) {
        // Case is ignored, so "click" and "CLICK" both give CLICK.
        for (Trigger trigger : values()) {
            if (trigger.name().equalsIgnoreCase(name)) {
                return trigger;
            }
        }
        // An unknown name, or null, throws rather than returning null.
        throw new IllegalArgumentException(name);
    } // fromString
}
