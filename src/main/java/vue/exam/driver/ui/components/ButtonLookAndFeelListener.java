package vue.exam.driver.ui.components;

import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.LookAndFeelListener;

/**
 * Hands a changed look and feel to a material button as its new color scheme.
 */
final class ButtonLookAndFeelListener implements LookAndFeelListener {

    private final MaterialButtonComponent button;

    ButtonLookAndFeelListener(final MaterialButtonComponent button, final Object unused) {
        this.button = button;
    }

    @Override
    public void lookAndFeelChanged(final LookAndFeelController source) {
        // Changes arriving before the button is configured are dropped; this listener keeps
        // nothing for later.
        if (button.isConfigured()) {
            button.apply(new ColorSchemeHolder(source.getColorScheme()));
        }
    }
}
