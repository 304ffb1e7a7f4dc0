package vue.exam.driver.ui.dialog.renderer;

import java.awt.Insets;

/**
 * The spacing of the navigator table's cells.
 */
public class CellRendererConfig {

	private final Insets insets;

	public CellRendererConfig(Insets insets) {
		// Insets is mutable, so it is copied in and out; callers cannot change the stored spacing.
		this.insets = (Insets) insets.clone();
	}

	public Insets getInsets() {
		return (Insets) insets.clone();
	} // getInsets
}
