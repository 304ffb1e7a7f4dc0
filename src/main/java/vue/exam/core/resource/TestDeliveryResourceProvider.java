package vue.exam.core.resource;

import java.util.Collection;

import vue.exam.core.resource.model.ColorScheme;

/**
 * The resource provider of a test delivery, whose language and colour scheme may change.
 */
public interface TestDeliveryResourceProvider extends ResourceProvider {

    /**
     * In DefaultTestDeliveryResourceProvider, null or the default scheme leaves no colour layer.
     */
    void setColorScheme(ColorScheme colorScheme);

    void setLanguage(ResourceLanguage language);

    void validateColorSchemes(Collection<ColorScheme> colorSchemes);
}
