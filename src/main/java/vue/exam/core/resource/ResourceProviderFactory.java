/*
 * Creates each provider that the delivery chain combines; the colour provider is built over an
 * existing provider, and validateColorScheme checks a scheme against one.
 */
package vue.exam.core.resource;

import vue.exam.core.resource.model.ColorScheme;

/**
 * Makes the resource providers a test delivery chains together.
 */
public interface ResourceProviderFactory {

    ResourceProvider makeAssessmentResourceProvider();

    ResourceProvider makeColorResourceProvider(ColorScheme colorScheme, ResourceProvider existingResourceContainer);

    ResourceProvider makeDefaultResourceProvider();

    ResourceProvider makeLanguageResourceProvider(ResourceLanguage resourceLanguage);

    ResourceProvider makeDeliveryScriptResourceProvider();

    void validateColorScheme(ResourceProvider resourceProvider, ColorScheme colorScheme);
}
