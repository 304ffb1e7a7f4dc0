package vue.exam.core.content;

/**
 * The mode in which content is viewed: by a candidate taking the exam or by its author.
 */
public enum ViewMode {
    CANDIDATE, AUTHOR;

    public static ViewMode valueFromString(String value) {
        for (ViewMode mode : values()) {
            if (mode.name().equalsIgnoreCase(value))
                return mode;
        }
        // A null or unknown value falls back to CANDIDATE.
        return CANDIDATE;
    } // valueFromString
}
