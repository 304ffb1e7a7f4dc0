package vue.exam.driver.ui.frame.component;

import vue.exam.core.resource.model.ColorScheme;

/**
 * Writes the names of the colour schemes as the option list of a combo box in a template.
 */
public final class ComboBoxModelFormatter {

	private ComboBoxModelFormatter() {
	}

	public static String format(ColorScheme[] schemes) {
		// Names are joined by commas and none are escaped, e.g. schemes "Default" and "High
		// contrast" give "Default,High contrast".
		StringBuilder builder = new StringBuilder();
		for (ColorScheme scheme : schemes) {
			if (builder.length() > 0) {
				builder.append(',');
			}
			builder.append(scheme.getName());
		}
		return builder.toString();
	} // format
}
