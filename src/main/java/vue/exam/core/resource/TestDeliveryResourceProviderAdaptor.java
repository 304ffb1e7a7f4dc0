/*
 * Adds test-delivery controls to ResourceProviderAdaptor: color scheme, language and scheme
 * validation are passed on to the wrapped provider, which must be a TestDeliveryResourceProvider.
 * The constructor accepts any ResourceProvider, so a different provider only fails, with
 * ClassCastException, when one of these methods is called.
 */
package vue.exam.core.resource;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

import vue.exam.core.resource.model.ColorScheme;

public final class TestDeliveryResourceProviderAdaptor extends ResourceProviderAdaptor implements TestDeliveryResourceContainer {

	public TestDeliveryResourceProviderAdaptor(@NotNull final ResourceProvider resourceProvider) {
		super(resourceProvider);
	}

	@Override
	public void setColorScheme(final ColorScheme colorScheme) {
		((TestDeliveryResourceProvider) this.resourceProvider).setColorScheme(colorScheme);
		// Icons cached under the old scheme are dropped so later requests are rebuilt with the new
		// one.
		clearCache();
	}

	@Override
	public void setLanguage(final LanguageCode language) {
		((TestDeliveryResourceProvider) this.resourceProvider).setLanguage(ResourceProviderAdaptor.getResourceLanguage(language));
	}

	@Override
	public void validateColorSchemes(final Collection<ColorScheme> colorSchemes) {
		((TestDeliveryResourceProvider) this.resourceProvider).validateColorSchemes(colorSchemes);
	}

	public static DefaultTestDeliveryResourceProvider getDefaultTestDeliveryResourceProvider(
			@NotNull final LanguageCode language,
			@NotNull final ResourceProviderFactory resourceProviderFactory) {
		// The language is converted with the same ID mapping as getResourceLanguage.
		return new DefaultTestDeliveryResourceProvider(ResourceProviderAdaptor.getResourceLanguage(language), resourceProviderFactory);
	}

}
