/*
 * Presents one fixed-size button as an input component whose only value is a true BooleanInput.
 * Clicks, whether by the user or simulated through beginInput, fire an InputEvent carrying that
 * value, and any failure while firing is handed to the ErrorHandler instead of propagating out of
 * actionPerformed. The button's bold font comes from the look and feel's small font, scaled by the
 * zoom factor when configured and again on each zoom update. Colour scheme and render hint updates
 * refresh the button's UI and anti-aliasing.
 */
package vue.exam.driver.ui.components;

import com.vue.core.ui.component.JButtonExtended;
import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.util.Validator;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.inputs.BooleanInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

public final class ResponseButtonComponent extends BaseInputComponent implements ActionListener {

    /**
     * Created once and returned as-is by createComponent; the constructor registers this component
     * as its action listener.
     */
    private final JButtonExtended button = new JButtonExtended();

    private final LookAndFeelController lookAndFeel;

    private final ErrorHandler errorHandler;

    public ResponseButtonComponent(LookAndFeelController lookAndFeel, ErrorHandler errorHandler) {
        super(false);
        Validator.notNull(strings[1], lookAndFeel);
        Validator.notNull(strings[0], errorHandler);

        this.lookAndFeel = lookAndFeel;
        this.errorHandler = errorHandler;

        // Registering here means every click, including doClick from beginInput, reaches
        // actionPerformed unless beginInput has detached the listener.
        button.addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        try {
            // Each click reports the same value, true; catching Throwable routes listener errors
            // to the error handler.
            fireEvent(new InputEvent(this, new BooleanInput(true)));
        }
        catch (Throwable th) {
            errorHandler.handleError(th);
        }
    }

    @Override
    public Class<BooleanInput> getInputClass() {
        return BooleanInput.class;
    }

    @Override
    public boolean isFixedHeight() {
        return true;
    }

    @Override
    public boolean isFixedWidth() {
        return true;
    }

    @Override
    protected void onApply(ColorSchemeHolder child) {
        super.onApply(child);
        // forward the look & feel update to the button
        button.updateUI();
    }

    @Override
    protected void onApply(RenderHints renderHints) {
        super.onApply(renderHints);
        button.setAntiAliasingEnabled(renderHints.isAntiAliasingEnabled());
    }

    @Override
    protected void onApply(ZoomEntry zoomFactor) {
        super.onApply(zoomFactor);
        // Rebuilt from the SMALL font on every zoom change, keeping its name and size but forcing
        // bold, then scaled by the new entry's factor so it replaces the previous scaled font.
        Font buttonFont = lookAndFeel.getFont(LookAndFeelController.FontCategory.SMALL, 96);
        button.setFont(UserInterfaceUtilities.scaleFont(new Font(buttonFont.getName(), Font.BOLD, buttonFont.getSize()), zoomFactor.getFactor()));
    }

    @Override
    protected void onConfigure(ContentNode content) {
        Validator.notNull(strings[2], content);

        // Only BUTTON nodes are accepted; nothing else is read from the node.
        Validator.isEqual(strings[3], NodeType.BUTTON, content.getContentType());

        // initial bold font, scaled by the look & feel's current zoom factor
        Font buttonFont = lookAndFeel.getFont(LookAndFeelController.FontCategory.SMALL, 96);
        button.setFont(UserInterfaceUtilities.scaleFont(new Font(buttonFont.getName(), Font.BOLD, buttonFont.getSize()), lookAndFeel.getZoomFactor().getFactor()));
    }

    @Override
    protected JComponent createComponent() {
        return button;
    }

    @Override
    protected InputDescriptor buildDescriptor() {
        // The descriptor is the same true BooleanInput that every click fires.
        return new BooleanInput(true);
    }

    @Override
    protected void beginInput(InputDescriptor descriptor, boolean fireEvents) {
        // simulate a click; this listener is detached while no events are wanted
        if (!fireEvents) button.removeActionListener(this);
        button.doClick();
        // Re-adding after the click restores event firing for later user clicks.
        if (!fireEvents) button.addActionListener(this);
    }

    @Override
    protected void applyDisabled(boolean enabled) {
        button.setEnabled(enabled);
    }

    @Override
    protected void applyContent(InputState2 content) {
    }

    @Override
    protected void applyMode(ViewMode mode) {
        // no code required here
    }

    private static final String[] strings = { decode(""), decode(""), decode(""), decode("") };

    /** Reverses the XOR cipher applied to the string constants. */
    private static String decode(String encoded) {
      // Keys cycle by index modulo 5; index 5 wraps back to case 0 and uses 0x7e.
      char[] chars = encoded.toCharArray();
      int i = 0;
      while (i < chars.length) {
        switch (i % 5) {
        case 0  : chars[i] ^= 0x7e; break;
        case 1  : chars[i] ^= 0xd; break;
        case 2  : chars[i] ^= 0x17; break;
        case 3  : chars[i] ^= 0x68; break;
        default  : chars[i] ^= 0x69;
        }
        i++;
      }
      return new String(chars).intern();
    }
}
