/*
 * Exposes color scheme data from a LookAndFeelController to templates as strings: the scheme list
 * formatted by ComboBoxModelFormatter, plus the names of the current and default schemes.
 */
package vue.exam.driver.ui.generation.templating.model;

import com.vue.util.Validator;

import vue.exam.core.templating.model.ModelNameSpace;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.frame.component.ComboBoxModelFormatter;

public class ColorSchemeModel {

    private final LookAndFeelController lookAndFeelController;

    private static final String nullMessage;

    static {
        // Builds nullMessage by XORing each character with this five-entry key, cycling by index
        // mod 5, then interning the result.
        final int[] key = { 34, 31, 14, 45, 122 };
        final char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length) {
            chars[index] ^= key[index % 5];
            index++;
        }
        nullMessage = new String(chars).intern();
    }

    public ColorSchemeModel(final LookAndFeelController lookAndFeelController) {
        super();
        // Rejects a null controller up front so the getters can call it without checking.
        Validator.notNull(nullMessage, lookAndFeelController);

        this.lookAndFeelController = lookAndFeelController;
    }

    public String getComboBoxModel() {
        return ComboBoxModelFormatter.format(lookAndFeelController.getColorSchemes());
    }

    public String getCurrent() {
        return lookAndFeelController.getCurrentColorScheme().getName();
    }

    public String getDefault() {
        return lookAndFeelController.getDefaultColorScheme().getName();
    }
}
