package vue.exam.driver.ui.components.scannedresponse;

import com.vue.core.ui.component.JButtonExtended;
import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import vue.exam.core.resource.Button;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.components.ZoomEntry;
import vue.exam.driver.ui.controller.LookAndFeelController;

public class ScannedResponseButtonPanel extends JPanel {

    public static final String IDENT_ADD;
    public static final String IDENT_DELETE;
    public static final String IDENT_VIEW;
    public static final int TAB_SIZE = 5;
    private static final Insets DEFAULT_INSETS = new Insets(0, TAB_SIZE, 0, TAB_SIZE);
    private static final String UI_BUTTONS;


    private final Map<String, Action> identToActionMap = new HashMap<>();
    private final LookAndFeelController lookAndFeel;
    private final ResourceContainer resourceContainer;


    private List<ActionButton> buttons = new ArrayList<>();
    Color mouseOverButtonTextColor;
    private ActionButton addButton;
    private ActionButton deleteButton;
    private ActionButton viewButton;
    static final long serialVersionUID = 6325150883855060223L;
    private static final String[] STRINGS;

    // Decodes the string constants of this class.
    static {
        String[] strings = new String[2];
        String[] target = strings;
        int index = 0;
        String encoded = "";
        int nextState = 1;
        String[] decoded = null;
        String uiButtons = null;
        String identView = null;
        String identAdd = null;
        String identDelete = null;
        decode:
        while (true) {
            int state = nextState;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int remaining = length;
            char[] buffer = chars;
            int phase;
            if (length == 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    char[] work = buffer;
                    int offset = position;
                    while (true) {
                        char character = work[offset];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 52;
                                break;
                            case 1:
                                key = 54;
                                break;
                            case 2:
                                key = 94;
                                break;
                            case 3:
                                key = 49;
                                break;
                            default:
                                key = 103;
                                break;
                        }
                        work[offset] = (char) (character ^ key);
                        position++;
                        if (remaining != 0) {
                            break;
                        }
                        work = buffer;
                        offset = remaining;
                    }
                    phase = 1;
                    continue;
                }
                if (remaining <= position) {
                    String value = new String(buffer).intern();
                    switch (state) {
                        case 0:
                            target[index] = value;
                            decoded = strings;
                            break decode;
                        case 1:
                            uiButtons = value;
                            encoded = "";
                            nextState = 2;
                            continue decode;
                        case 2:
                            identView = value;
                            encoded = "";
                            nextState = 3;
                            continue decode;
                        case 3:
                            identAdd = value;
                            encoded = "";
                            nextState = 4;
                            continue decode;
                        case 4:
                            identDelete = value;
                            encoded = "";
                            nextState = -1;
                            continue decode;
                        default:
                            target[index] = value;
                            target = strings;
                            index = 1;
                            encoded = "";
                            nextState = 0;
                            continue decode;
                    }
                }
                phase = 0;
            }
        }
        STRINGS = decoded;
        UI_BUTTONS = uiButtons;
        IDENT_VIEW = identView;
        IDENT_ADD = identAdd;
        IDENT_DELETE = identDelete;
    }

    /**
     * Constructs a new button panel with the provided resource container and look and feel controller.
     *
     * @param lookAndFeel       a non <tt>null</tt> look and feel controller
     * @param resourceContainer a non <tt>null</tt> resource container
     */
    public ScannedResponseButtonPanel(LookAndFeelController lookAndFeel, ResourceContainer resourceContainer) {
        Validator.notNull(STRINGS[1], lookAndFeel);
        Validator.notNull(STRINGS[0], resourceContainer);
        this.lookAndFeel = lookAndFeel;
        this.resourceContainer = resourceContainer;
    }

    /**
     * Applies the specified zoom entry to the buttons of this panel, refreshing their icons and font.
     *
     * @param zoomEntry A non <tt>null</tt> zoom entry to apply to this scanned response button panel
     */
    public void apply(ZoomEntry zoomEntry) {
        for (ActionButton actionButton : buttons) {
            actionButton.apply(zoomEntry);
        }
    }

    /**
     * Configures this button panel and its child buttons using the specified action map. The actions are mapped to the button via their identifier.
     *
     * @param identToActionMap A non <tt>null</tt> ident to action map
     */
    public void configure(Map<String, Action> identToActionMap) {
        this.identToActionMap.putAll(identToActionMap);
        createButtons();
        configureColor();
        for (ActionButton actionButton : buttons) {
            actionButton.configure();
        }
        layoutGui();
    }

    /**
     * Configures the look and feel colors of this panel and its buttons.
     */
    public void configureColor() {
        mouseOverButtonTextColor = lookAndFeel.getColor(LookAndFeelController.ColorCategory.ROLLOVER_FOREGROUND);
        setBackground(lookAndFeel.getPanelBackground());
        Border bottomBorder = BorderFactory.createMatteBorder(0, 0, 2, 0, lookAndFeel.getColor(LookAndFeelController.ColorCategory.TWOCOLORBORDER));
        setBorder(bottomBorder);
        for (ActionButton actionButton : buttons) {
            actionButton.configure();
        }
    }

    /**
     * Creates the buttons of this panel and registers the rollover mouse listener on them.
     */
    private void createButtons() {
        buttons = new ArrayList<>();
        addButton = new ActionButton(IDENT_ADD);
        deleteButton = new ActionButton(IDENT_DELETE);
        deleteButton.setEnabled(false);
        viewButton = new ActionButton(IDENT_VIEW);
        viewButton.setEnabled(false);

        buttons.add(addButton);
        buttons.add(deleteButton);
        buttons.add(viewButton);

        final ButtonMouseListener buttonListener = new ButtonMouseListener();
        for (ActionButton actionButton : buttons) {
            actionButton.addMouseListener(buttonListener);
        }
    }

    private void layoutGui() {
        setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = 0;

        add(addButton, gridBagConstraints);
        gridBagConstraints.gridx++;

        add(deleteButton, gridBagConstraints);
        gridBagConstraints.gridx++;

        add(viewButton, gridBagConstraints);
        gridBagConstraints.weightx = 1;
        gridBagConstraints.gridx++;

        add(Box.createGlue(), gridBagConstraints);
    }

    /**
     * Enables or disables the add button
     *
     * @param enabled <tt>true</tt> enables this button, <tt>false</tt> will disable it.
     */
    public void setEnabledAdd(boolean enabled) {
        addButton.setEnabled(enabled);
    }

    /**
     * Enables or disables the delete button
     *
     * @param enabled <tt>true</tt> enables this button, <tt>false</tt> will disable it.
     */
    public void setEnabledDelete(boolean enabled) {
        deleteButton.setEnabled(enabled);
    }

    /**
     * Enables or disables the view button
     *
     * @param enabled <tt>true</tt> enables this button, <tt>false</tt> will disable it.
     */
    public void setEnabledView(boolean enabled) {
        viewButton.setEnabled(enabled);
    }

    /**
     * Enables or disables all buttons on this button panel.
     *
     * @param enabled <tt>true</tt> enables the buttons, <tt>false</tt> will disable them.
     */
    public void setInputEnabled(boolean enabled) {
        addButton.setEnabled(enabled);
        deleteButton.setEnabled(enabled);
        viewButton.setEnabled(enabled);
    }

    /**
     * Font sensitive button used for user input
     */
    private class ActionButton extends JButtonExtended {

        /**
         * Identifier of this button. Used as key to retrieve the action from the <code>identToActionMap</code> map as well as the button resource from the resource container.
         */
        private String ident;
        static final long serialVersionUID = -3393030793205786603L;
        private ImageIcon defaultIcon;
        private ImageIcon disabledIcon;
        private ImageIcon rolloverIcon;
        private static final String[] BUTTON_STRINGS;

        // Decodes the string constants of this class.
        static {
            String[] strings = new String[4];
            String[] target = strings;
            int index = 0;
            String encoded = "";
            int nextState = -1;
            String[] decoded = null;
            decode:
            while (true) {
                int state = nextState;
                char[] chars = encoded.toCharArray();
                int length = chars.length;
                int position = 0;
                int remaining = length;
                char[] buffer = chars;
                int phase;
                if (length == 1) {
                    phase = 0;
                } else {
                    phase = 1;
                }
                while (true) {
                    if (phase == 0) {
                        char[] work = buffer;
                        int offset = position;
                        while (true) {
                            char character = work[offset];
                            int key;
                            switch (position % 5) {
                                case 0:
                                    key = 102;
                                    break;
                                case 1:
                                    key = 36;
                                    break;
                                case 2:
                                    key = 34;
                                    break;
                                case 3:
                                    key = 96;
                                    break;
                                default:
                                    key = 54;
                                    break;
                            }
                            work[offset] = (char) (character ^ key);
                            position++;
                            if (remaining != 0) {
                                break;
                            }
                            work = buffer;
                            offset = remaining;
                        }
                        phase = 1;
                        continue;
                    }
                    if (remaining <= position) {
                        String value = new String(buffer).intern();
                        switch (state) {
                            case 0:
                                target[index] = value;
                                target = strings;
                                index = 2;
                                encoded = "";
                                nextState = 1;
                                continue decode;
                            case 1:
                                target[index] = value;
                                target = strings;
                                index = 3;
                                encoded = "";
                                nextState = 2;
                                continue decode;
                            case 2:
                                target[index] = value;
                                decoded = strings;
                                break decode;
                            default:
                                target[index] = value;
                                target = strings;
                                index = 1;
                                encoded = "";
                                nextState = 0;
                                continue decode;
                        }
                    }
                    phase = 0;
                }
            }
            BUTTON_STRINGS = decoded;
        }


        /**
         * Constructs a new ActionButton based on the provided ident. The ident is used as key to retrieve the action from the <code>identToActionMap</code> map as well as the button resource from the <code>resourceContainer</code>
         *
         * @param ident The non empty ident for this button used to retrieve the action and button resource
         */
        private ActionButton(String ident) {
            Validator.notEmpty(BUTTON_STRINGS[1], ident);
            this.ident = ident;
            final Action action = identToActionMap.get(ident);
            Validator.notNull(BUTTON_STRINGS[0], action);
            setAction(action);
        }

        /**
         * Applies the specified zoom entry to this button, refreshing its icons and font.
         *
         * @param zoomEntry A non <tt>null</tt> zoom entry to apply to this button
         */
        public void apply(final ZoomEntry zoomEntry) {
            setIcon(defaultIcon == null ? null : lookAndFeel.getZoomedIcon(defaultIcon));
            setDisabledIcon(disabledIcon == null ? null : lookAndFeel.getZoomedIcon(disabledIcon));
            setPressedIcon(rolloverIcon == null ? null : lookAndFeel.getZoomedIcon(rolloverIcon));
            setRolloverIcon(rolloverIcon == null ? null : lookAndFeel.getZoomedIcon(rolloverIcon));
            setFont(getButtonFont());
        }

        public void configure() {
            Button buttonResource = resourceContainer.getButtonResource(BUTTON_STRINGS[2], ident);
            setOpaque(false);
            setContentAreaFilled(false);
            setForeground(lookAndFeel.getColor(LookAndFeelController.ColorCategory.FOREGROUND));
            setBackground(lookAndFeel.getColor(LookAndFeelController.ColorCategory.BACKGROUND));
            setBorderPainted(false);
            setFocusPainted(true);
            setFont(getButtonFont());
            setHorizontalAlignment(SwingConstants.LEFT);
            setMargin(DEFAULT_INSETS);
            prepareText(buttonResource);
            prepareIcons(buttonResource);
            setIcon(defaultIcon == null ? null : lookAndFeel.getZoomedIcon(defaultIcon));
            setDisabledIcon(disabledIcon == null ? null : lookAndFeel.getZoomedIcon(disabledIcon));
            setPressedIcon(rolloverIcon == null ? null : lookAndFeel.getZoomedIcon(rolloverIcon));
            setRolloverIcon(rolloverIcon == null ? null : lookAndFeel.getZoomedIcon(rolloverIcon));
            updateUI();
        }


        protected Font getButtonFont() {
            return lookAndFeel.getFont(LookAndFeelController.FontCategory.SMALL, 96);
        }

        protected void prepareIcons(Button buttonResource) {
            Validator.notNull(BUTTON_STRINGS[3], buttonResource);
            defaultIcon = buttonResource.getImage();
            rolloverIcon = buttonResource.getRolloverImage();
            disabledIcon = buttonResource.getDisabledImage();
        }

        protected void prepareText(Button buttonResource) {
            setText(buttonResource.getText());
            if (buttonResource.getMnemonic() != null) {
                setMnemonic(buttonResource.getMnemonic());
            }
            String toolTips = buttonResource.getToolTips();
            if (toolTips != null) {
                setToolTipText(toolTips);
            }
        }
    }

    /**
     * Inner class implementing the mouse listener interface.
     */
    private class ButtonMouseListener extends MouseAdapter {
        /**
         * Action that is called, when the mouse enters the area of the button.
         */
        public void mouseEntered(MouseEvent mouseEvent) {
            Object source = mouseEvent.getSource();
            if (source instanceof ActionButton) {
                ActionButton theButton = (ActionButton) source;
                if (theButton.isEnabled()) {
                    theButton.setForeground(mouseOverButtonTextColor);
                }
            }
        }

        /**
         * Action that is called, when the mouse leaves the area of the button.
         */
        public void mouseExited(MouseEvent theMouseEvent) {
            Object source = theMouseEvent.getSource();
            if (source instanceof ActionButton) {
                ActionButton theButton = (ActionButton) source;
                if (theButton.isEnabled()) {
                    theButton.setForeground(lookAndFeel.getColor(LookAndFeelController.ColorCategory.FOREGROUND));
                }
            }
        }
    }
}
