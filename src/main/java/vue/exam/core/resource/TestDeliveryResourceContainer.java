package vue.exam.core.resource;

import java.util.Collection;

import vue.exam.core.resource.model.ColorScheme;

/**
 * The resource container of a test delivery, whose language and colour scheme the candidate may change.
 */
public interface TestDeliveryResourceContainer extends ResourceContainer {

    void setColorScheme(ColorScheme colorScheme);

    /**
     * Takes a LanguageCode, where the provider side takes a ResourceLanguage.
     */
    void setLanguage(LanguageCode language);

    void validateColorSchemes(Collection<ColorScheme> colorSchemes);
}
