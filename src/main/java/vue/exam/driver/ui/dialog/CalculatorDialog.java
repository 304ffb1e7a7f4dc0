/*
 * Builds the calculator application's dialog with a visible title bar and a close button. Its
 * background comes from the look-and-feel controller, and its foreground comes from a color
 * resource looked up with two strings built in the static initializer. Presses of the window close
 * button go to a CloseButtonListener that is given both this dialog and the calculator
 * application.
 */
package vue.exam.driver.ui.dialog;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.control.providers.appstore.CalculatorApplication;
import vue.exam.driver.ui.controller.LookAndFeelController;

public class CalculatorDialog extends AthenaDialog {

	static final long serialVersionUID = -410487010769006403L;

	public CalculatorDialog(LookAndFeelController controller, ResourceContainer resources, boolean isResizable, CalculatorApplication calculatorApp) {
		super(controller, resources, isResizable);
		this.setShowCloseButton(true);
		this.setTitleBarVisible(true);
		
		this.setBackground(controller.getColor(LookAndFeelController.ColorCategory.BACKGROUND));
		// The static initializer has filled strings before any constructor runs, so both lookup
		// keys are ready here.
		this.setForeground(resources.getColorResource(strings[0], strings[1], true));
		
		this.getWindowCloseButton().addActionListener(new CloseButtonListener(this, calculatorApp));
	}
	
	private static final String[] strings;

	// Decodes the obfuscated string constants.
	static {
		final String ENCODED[] = { "", "" };
		final String data[] = new String[ENCODED.length];

		final int LIT_IDS[] = {49, 2, 103, 91, 61};
		for(int i = 0; i < ENCODED.length; ++i) {
			char data_chars[] = ENCODED[i].toCharArray();
			final int DATA_CHAR_LEN = data_chars.length;
			for(int fixup_idx = 0, lit_idx = 0; fixup_idx < DATA_CHAR_LEN; ++fixup_idx) {
				// Each character is XORed with the key entry at its index modulo the key length,
				// so the key cycle restarts for every string; interning lets equal results share
				// one instance.
				data_chars[fixup_idx] = (char)(data_chars[fixup_idx] ^ LIT_IDS[lit_idx % LIT_IDS.length]);
				++lit_idx;
			}
			data[i] = (new String(data_chars)).intern();
		}
		strings = data;
	}
}
