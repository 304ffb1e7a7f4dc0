package vue.exam.core.resource;

/**
 * Holds the language the candidate currently reads the program in.
 */
public class LanguageCodeFactory {
    /**
     * Fixed at construction; nothing in this class changes it.
     */
    private final LanguageCode value;

    public LanguageCodeFactory(LanguageCode value) {
        this.value = value;
    }

    public LanguageCode getValue() {
        return value;
    }
}
