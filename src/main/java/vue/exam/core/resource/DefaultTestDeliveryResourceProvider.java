/*
 * Builds the provider chain of a test delivery from a factory: the assessment, script and default
 * providers in the constructor, the language provider through setLanguage, and a colour provider
 * only once setColorScheme gets a non-default scheme. The chain asks lower priorities first, so
 * the colour provider at 20 overrides script, language and default resources but not the
 * assessment's.
 */
package vue.exam.core.resource;

import java.util.Collection;

import vue.exam.core.resource.model.ColorScheme;

/**
 * The resources of a test delivery: the exam's own container, the chosen colour scheme, the driver script's
 * properties, the language's container and the default container, asked in that order.
 */
public class DefaultTestDeliveryResourceProvider extends ChainedResourceProvider implements TestDeliveryResourceProvider {
    private static final int ASSESSMENT_PRIORITY = 10;
    private static final int COLOR_PRIORITY = 20;
    private static final int SCRIPT_PRIORITY = 30;
    private static final int LANGUAGE_PRIORITY = 40;
    private static final int DEFAULT_PRIORITY = 50;

    private final ResourceProviderFactory factory;

    public DefaultTestDeliveryResourceProvider(ResourceLanguage language, ResourceProviderFactory factory) {
        this.factory = factory;
        addProvider(factory.makeAssessmentResourceProvider(), ASSESSMENT_PRIORITY);
        addProvider(factory.makeDeliveryScriptResourceProvider(), SCRIPT_PRIORITY);
        addProvider(factory.makeDefaultResourceProvider(), DEFAULT_PRIORITY);
        setLanguage(language);
    }

    private void addProvider(ResourceProvider provider, int priority) {
        // The factory may return null for a provider; that priority is then left empty and lookups
        // skip it.
        if (provider != null)
            add(provider, priority);
    }

    public void setColorScheme(ColorScheme colorScheme) {
        // Removing first keeps at most one colour provider in the chain; a null or default scheme
        // leaves none, so colours fall through to later providers.
        remove(COLOR_PRIORITY);
        // The chain itself is passed as the existing provider that the colour provider is built
        // over.
        if (colorScheme != null && !colorScheme.isDefault())
            addProvider(factory.makeColorResourceProvider(colorScheme, this), COLOR_PRIORITY);
    } // setColorScheme

    public void setLanguage(ResourceLanguage language) {
        remove(LANGUAGE_PRIORITY);
        // Called from the constructor as well, so the language provider goes in through the same
        // remove-then-add path as later changes.
        addProvider(factory.makeLanguageResourceProvider(language), LANGUAGE_PRIORITY);
    } // setLanguage

    public void validateColorSchemes(Collection<ColorScheme> colorSchemes) {
        for (ColorScheme colorScheme : colorSchemes)
            factory.validateColorScheme(this, colorScheme);
    } // validateColorSchemes
}
