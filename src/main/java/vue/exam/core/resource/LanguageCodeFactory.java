package vue.exam.core.resource;

/**
 * Holds the language the candidate currently reads the program in.
 */
public class LanguageCodeFactory {
    private LanguageCode value;

    public LanguageCodeFactory(LanguageCode value) {
        this.value = value;
    }

    public LanguageCode getValue() {
        return value;
    }

    public void setValue(LanguageCode value) {
        this.value = value;
    }
}
