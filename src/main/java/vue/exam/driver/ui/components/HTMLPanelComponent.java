/*
 * Shows HTML text from an HTML_PANEL content node in a read-only ScaledTextPane whose zoom follows
 * the look-and-feel controller. onConfigure validates the node and builds the pane.
 * createComponent, setInitialFocus and onApply all use textPane, so onConfigure must run before
 * them. The zoom is taken from the controller at configure time and then updated on each applied
 * ZoomEntry.
 */
package vue.exam.driver.ui.components;

import com.vue.core.ui.text.EmptyCaret;
import com.vue.util.Validator;

import javax.swing.JComponent;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.swing.text.ScaledTextPane;

public final class HTMLPanelComponent extends BasePageComponent {
    /**
     * Message texts for the Validator checks and the missing-text error, indexed 0 to 3; assigned
     * once in the static initializer.
     */
    private static final String[] strings;
    private final LookAndFeelController lookAndFeelController;
    /**
     * Null until onConfigure runs; it is both the displayed component and the focus target.
     */
    private ScaledTextPane textPane;

    public HTMLPanelComponent(LookAndFeelController lookAndFeelController) {
        super(false);
        Validator.notNull(strings[3], lookAndFeelController);
        this.lookAndFeelController = lookAndFeelController;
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
    public boolean setInitialFocus() {
        // Focus is requested only when the base class reports that this component accepts initial
        // focus. The return value tells the caller whether focus was taken.
        if (this.acceptsInitialFocus()) {
            this.textPane.requestFocus();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onApply(ZoomEntry zoomEntry) {
        // The base class applies the entry first, then the pane is given the same factor, so text
        // scaling tracks each zoom change.
        super.onApply(zoomEntry);
        this.textPane.setZoomFactor(zoomEntry.getFactor());
    }

    @Override
    protected void onConfigure(ContentNode configurationNode) {
        Validator.notNull(strings[1], configurationNode);
        // Any node whose content type is not HTML_PANEL is rejected before its attributes are
        // read.
        Validator.isEqual(strings[0], NodeType.HTML_PANEL, configurationNode.getContentType());
        String text = (String)configurationNode.getAttribute(AttributeKey.TEXT);
        // A missing TEXT attribute fails at once, with the attribute key appended to the message,
        // instead of producing an empty pane.
        if (text == null) {
            throw new IllegalArgumentException(strings[2] + AttributeKey.TEXT);
        } else {
            this.textPane = new ScaledTextPane(text);
            // The pane starts at the controller's current zoom, so it matches the rest of the view
            // even before any onApply call.
            this.textPane.setZoomFactor(this.lookAndFeelController.getZoom().getFactor());
            this.textPane.setEditable(false);
            this.textPane.setCaret(new EmptyCaret());
        }
    }

    @Override
    protected JComponent createComponent() {
        // Returns the pane built in onConfigure, or null if configuration has not run yet.
        return this.textPane;
    }

    // Decodes the obfuscated message texts.
    static {
        // strings is final and assigned only here, so it is ready before the constructor's
        // Validator call reads index 3.
        String[] encoded = {"", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int mask;
                switch (position % 5) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 2;
                        break;
                    case 2:
                        mask = 117;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    default:
                        mask = 21;
                        break;
                }
                chars[position] = (char)(chars[position] ^ mask);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
