package vue.exam.driver.ui.components.legacyexternalitem.display;

/**
 * Display status that an external item reports: its input state id and whether it has been viewed completely.
 */
public final class DisplayStatus {

    private final int displayState;
    private final boolean completelyViewed;

    public DisplayStatus(final int displayState, final boolean completelyViewed) {
        this.displayState = displayState;
        this.completelyViewed = completelyViewed;
    }

    /**
     * Reads a status answer "displayState;completelyViewed".
     *
     * @return the status, or null for a null answer
     * @throws IllegalArgumentException if the answer is not a status
     */
    public static DisplayStatus parse(final String answer) {
        if (answer == null) {
            return null;
        }
        // The -1 limit keeps an empty second field: "2;" has two parts and reads as not viewed.
        final String[] parts = answer.split(";", -1);
        if (parts.length != 2) {
            throw new IllegalArgumentException("not a display status: " + answer);
        }
        try {
            // Integer.parseInt rejects spaces, hence the trim. "2; true" gives state 2, viewed.
            // Boolean.parseBoolean never throws: anything but "true" in any case is false.
            return new DisplayStatus(Integer.parseInt(parts[0].trim()), Boolean.parseBoolean(parts[1].trim()));
        } catch (final NumberFormatException e) {
            throw new IllegalArgumentException("not a display status: " + answer, e);
        }
    } // parse

    /**
     * The id is not checked here; ExternalInputState.fromID rejects unknown ids.
     */
    public int getDisplayState() {
        return displayState;
    }

    public boolean isCompletelyViewed() {
        return completelyViewed;
    }
}
