package vue.exam.driver.ui.frame.component;

import com.vue.core.ui.component.JButtonExtended;
import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.util.Validator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.state.StateMachine;
import vue.exam.driver.accessibility.AccessibilityProvider;
import vue.exam.driver.accessibility.FocusCycleConfigurator;
import vue.exam.driver.accessibility.MessagePump;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.sequencing.EntryStatus;
import vue.exam.driver.control.sequencing.Sequencer;

/**
 * An item ordinal label -- a button that displays the current item's ordinal and,
 * when known, the total item count.
 */
public class ItemOrdinalLabel implements FrameComponent, ActionListener, ComponentContainer {

    /**
     * Instance of a Log4J logger.
     */
    private static final Category logger = Logger.getLogger(ItemOrdinalLabel.class);

    /**
     * Token in the text templates that is replaced by the total item count.
     */
    private static final CharSequence totalToken = decode(toKeyedChars(""));

    /**
     * Token in the text templates that is replaced by the item ordinal.
     */
    private static final CharSequence ordinalToken = decode(toKeyedChars(""));

    /**
     * The tag associated with this component.
     */
    private static final FrameComponentTag tag = FrameComponentTag.ITEM_ORDINAL_LABEL;

    /**
     * The button presented in the header.
     */
    private final ItemOrdinalButton button;

    /**
     * Whether the item ordinal label is enabled, i.e. presents a non-empty text.
     */
    private boolean enabled;

    /**
     * Text template used when the total item count is known.
     */
    private String knownText = "";

    /**
     * Text template used when the total item count is unknown.
     */
    private String unknownText = "";

    /**
     * The component's sequencer
     */
    private final Sequencer sequencer;

    /**
     * Indicator of whether or not the item ordinal label is expanded or collapsed.
     */
    private boolean expanded = true;

    /**
     * Constructs an ItemOrdinalLabel using the specified mouse listener and sequencer.
     *
     * @param mouseListener
     *            A mouse listener added to the button.
     * @param sequencer
     *            A sequencer to retrieve entry status associated with the current item.
     */
    public ItemOrdinalLabel(MouseListener mouseListener, Sequencer sequencer) {

        // Validate method parameters.
        Validator.notNull(strings[2], mouseListener);
        Validator.notNull(strings[1], sequencer);

        this.sequencer = sequencer;

        // Construct and initialize the button.
        button = new ItemOrdinalButton();
        button.setName(tag.getTagName());
        button.addMouseListener(mouseListener);
        button.addActionListener(this);
        button.setVisible(false);
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent actionEvent) {

        // Validate the method parameters.
        Validator.notNull(strings[3], actionEvent);

        if (actionEvent.getSource().equals(button)) {

            // Toggle the "expanded" state.
            if (isCollapsible2()) {
                expanded = !expanded;
            }

            // Request that the view be updated.
            refreshLabel();
        }
    }

    @Override
    public void setMessagePump(@Nonnull MessagePump messagePump) {
    }

    @Override
    public String getComponentName() {
        return getView().getName();
    }

    @Override
    @Nonnull
    public JComponent getFocusComponent() {
        return button;
    }

    @Override
    public String getTagName() {
        return tag.getTagName();
    }

    @Override
    public JComponent getView() {
        return button;
    }

    @Override
    public boolean isAccommodationComponent() {
        return false;
    }

    /**
     * Determines whether this ItemOrdinalButton is collapsible.
     *
     * @return True if it is collapsible or false otherwise.
     */
    public boolean isCollapsible2() {
        return button.isCollapsible();
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public void perform() {
        this.actionPerformed(new ActionEvent(getView(), 1, ""));
    }

    @Override
    public void registerKeyStroke(@Nonnull Set<KeyStroke> keyStrokeSet) {
    }

    @Override
    public void updateAvailability(StateMachine previous, StateMachine current) {
        this.refreshLabel();
    }

    /**
     * Forces the ordinal text label to be updated.
     */
    private void refreshLabel() {

        Item current = sequencer.hasCurrentItem() ? sequencer.getCurrentItem() : null;

        String str = "";

        if (current != null) {
            EntryStatus status = current.getEntryStatus();
            if (status != null) {
                if (status.isTotalUnknown()) {
                    str = unknownText.replace(ordinalToken, String.valueOf(status.getOrdinal()));
                    if (FrameComponentTag.controlFlag) {
                        str = knownText.replace(ordinalToken, String.valueOf(status.getOrdinal())).replace(totalToken, String.valueOf(status.getTotal()));
                    }
                }
                else {
                    str = knownText.replace(ordinalToken, String.valueOf(status.getOrdinal())).replace(totalToken, String.valueOf(status.getTotal()));
                }
            }
            if (current.hasDisplayName()) {
                str = str.length() == 0 ? current.getDisplayName() : str + strings[0]
                        + current.getDisplayName() + ')';
            }
        }

        // An empty text disables the label.
        this.enabled = str.length() != 0;

        UserInterfaceUtilities.invokeLaterOnEDT(new LabelUpdate(button, expanded, str, null));

    }

    /**
     * The button associated with this ItemOrdinalLabel.
     */
    public class ItemOrdinalButton extends JButtonExtended implements AccessibilityProvider {

        /**
         * @serial Persistent fields for this extension of a JComponent.
         */
        static final long serialVersionUID = 4623846769415898602L;

        /**
         * Internal instance variable indicating whether this button is collapsible.
         */
        private boolean collapsible = !FocusCycleConfigurator.isEnabled();

        /**
         * Constructs an ItemOrdinalButton
         */
        private ItemOrdinalButton() {
            super();
        }

        /**
         * Returns true if the ordinal text and label may be collapsed/expanded.
         *
         * @return True if the ordinal text and label may be collapsed/expanded.
         */
        public boolean isCollapsible() {
            return collapsible;
        }

        /**
         * Sets whether or not the item ordinal label may be collapsed/expanded.
         *
         * @param flag
         *            Pass true if the label may be collapsed/expanded and false if it
         *            must be shown only in expanded format.
         */
        public void setCollapsible(final boolean flag) {

            if (FocusCycleConfigurator.isEnabled() && flag == true) {

                if (!logger.isDebugEnabled()) {
                    return;
                }

                logger.debug(buttonStrings[2]);

                if (!FrameComponentTag.controlFlag)
                    return;
            }

            this.collapsible = flag;

            setFocusable(flag);
        }

        /**
         * Sets the text template used when the total item count is known.
         */
        public void setItemOrdinalKnownText(final String aString) {

            Validator.notNull(buttonStrings[1], aString);

            knownText = aString;
        }

        /**
         * Sets the text template used when the total item count is unknown.
         */
        public void setItemOrdinalUnknownText(final String aString) {

            Validator.notNull(buttonStrings[1], aString);

            unknownText = aString;
        }

        @Override
        public void setContextHelpKey(final Object aString) {
            putClientProperty(buttonStrings[0], aString);
        }
    }

    private static final String[] strings = {
        decode(toKeyedChars("")),
        decode(toKeyedChars("")),
        decode(toKeyedChars("")),
        decode(toKeyedChars(""))
    };

    // Strings used by ItemOrdinalButton.
    private static final String[] buttonStrings = {
        decodeButtonString(""),
        decodeButtonString(""),
        decodeButtonString("")
    };

    /**
     * First decoding step: a single-character string has its character XOR-ed with 0xc.
     */
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length != 1) {
            return chars;
        }
        chars[0] ^= 0xc;
        return chars;
    }

    /**
     * Second decoding step: XOR-s every character with a five-value repeating key.
     */
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Decodes a string of ItemOrdinalButton by XOR-ing every character with a
     * five-value repeating key.
     */
    private static String decodeButtonString(String s) {
        char[] chars = s.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
