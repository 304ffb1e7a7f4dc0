package vue.exam.core.resource;

/**
 * The language a resource provider reads its resources in, by the id of a {@link LanguageCode}.
 */
public enum ResourceLanguage {
    /**
     * Each id must also be a LanguageCode id for the two enums to map to each other by id.
     */
    ENGLISH_US("en-US");

    private final String id;

    ResourceLanguage(String id) {
        this.id = id;
    }

    public String getID() {
        return id;
    }

    /**
     * Exact, case-sensitive match. An unknown or null id throws IllegalArgumentException.
     */
    public static ResourceLanguage fromID(String id) {
        for (ResourceLanguage language : values()) {
            if (language.id.equals(id))
                return language;
        }
        throw new IllegalArgumentException("Unknown language: " + id);
    } // fromID
}
