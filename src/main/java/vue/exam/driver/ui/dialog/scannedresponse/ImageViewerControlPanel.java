/*
 * Builds the toolbar strip above a scanned-response image viewer. It has a fit-mode combo box on
 * the left, previous and next buttons around a count label in the centre, and a delete button on
 * the right, all in one grid row. The constructor only stores collaborators; setImageProvider
 * builds the widgets, so it must run before any update method. The image view panel and
 * scanned-response component must be set before a listener calls back. Navigation and delete
 * handlers call package-private methods that refresh the count label, the fit option and button
 * enablement, in that order.
 */
package vue.exam.driver.ui.dialog.scannedresponse;

import com.vue.core.ui.component.image.ImageViewPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.MatteBorder;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.resource.Button;
import vue.exam.core.resource.Message;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;
import vue.exam.driver.ui.components.ScannedResponseComponent;
import vue.exam.driver.ui.components.scannedresponse.ScanPageInfo;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.UiController;
import vue.exam.driver.ui.dialog.DialogButton;
import vue.exam.driver.ui.dialog.MessageDialogFactoryImpl;
import vue.exam.driver.ui.dialog.AppLog;
import vue.exam.driver.ui.dialog.DialogFactory;

public final class ImageViewerControlPanel extends JPanel {
    /**
     * Passed to every getFont call here, so all controls share one font sizing basis.
     */
    public static final int TARGET_DPI = 96;
    private static final Category LOG = Logger.getLogger(ImageViewerControlPanel.class);

    /**
     * Eleven strings filled at class load: 0 to 2 format the count label, 3 is the BorderLayout
     * constraint, 4, 5 and 7 are log messages, 6 is the delete message key and 8 to 10 are button
     * keys.
     */
    private static final String[] labels;

    private static final String SCANNED_RESPONSE; //  Resources Bundle Reference
    private static final String MESSAGES;
    private static final String UI_BUTTONS;
    private static final String VIEW_OPTIONS;

    private LookAndFeelController lookAndFeelController;
    private ResourceContainer resourceContainer;
    private UiController uiController;
    /**
     * Package-private so DeleteActionListener can log the rescan event through it.
     */
    AppLog dialogManager;

    /**
     * Read from the view-options resources in buildViewOptionsComboBox; updateView compares the
     * combo selection against these two.
     */
    private String fitActualSizeLabel;
    private String fitWindowLabel;

    private JPanel northWest;
    private JPanel northCenter;
    private JPanel northEast;

    private JComboBox viewOptionsComboBox;
    private JLabel imageXofYLabel;
    private JButton nextImageButton;
    private JButton previousImageButton;
    private JButton deleteButton;

    /**
     * Set at the start of buildGUI and read by the builders and by RolloverListener.
     */
    Color foregroundColor;
    Color mouseOverButtonTextColor;

    /**
     * One instance is shared by the combo box and by every button made in createButton.
     */
    private final RolloverListener rolloverListener = new RolloverListener();
    private DialogFactory dialogFactory;
    private ScanPageInfo imageProvider;
    private ImageViewPanel imageViewPanel;
    /**
     * Package-private so DeleteActionListener can ask it for a new scan.
     */
    ScannedResponseComponent scannedResponseComponent;
    static final long serialVersionUID = 277692642250389316L;

    public ImageViewerControlPanel(
            LookAndFeelController lookAndFeelController,
            UiController uiController,
            DialogFactory dialogFactory,
            AppLog dialogManager,
            ResourceContainer resourceContainer
    ) {
        // No child widgets are made here; they are built once an image provider is supplied.
        setLayout(new BorderLayout());
        if (debugFlag) {
            Event.counter++;
        }
        this.lookAndFeelController = lookAndFeelController;
        this.uiController = uiController;
        this.dialogFactory = dialogFactory;
        this.dialogManager = dialogManager;
        this.resourceContainer = resourceContainer;
    }

    /**
     * Colours are read first because the builders apply them. The combo box is built before
     * navigation because updateControlButtons, called during navigation setup, disables the combo
     * box and needs it to exist.
     */
    private void buildGUI() {
        foregroundColor = lookAndFeelController.getForegroundColor();
        mouseOverButtonTextColor = lookAndFeelController.getColor(LookAndFeelController.ColorCategory.ROLLOVER_FOREGROUND);

        // One row with any number of columns, so the three sections get equal widths.
        JPanel mainPanel = new JPanel(new GridLayout(1, 0));
        // Draws only a 1-pixel bottom line, in the background colour.
        mainPanel.setBorder(new MatteBorder(0, 0, 1, 0, lookAndFeelController.getBackgroundColor()));

        buildViewOptionsComboBox();
        mainPanel.add(northWest);

        buildImageNavigationComponent();
        mainPanel.add(northCenter);

        northEast = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        buildImageViewerControls();
        mainPanel.add(northEast);

        // labels[3] serves as the BorderLayout position for the strip.
        add(mainPanel, labels[3]);
    }

    private void buildImageNavigationComponent() {
        northCenter = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));

        // Flags select icon only: no text, image on, no mnemonic.
        nextImageButton = createButton(labels[8], false, true, false);
        nextImageButton.addActionListener(new NextImageListener(this));

        previousImageButton = createButton(labels[9], false, true, false);
        previousImageButton.addActionListener(new PreviousImageListener(this));

        imageXofYLabel = new JLabel();
        imageXofYLabel.setFont(lookAndFeelController.getFont(LookAndFeelController.FontCategory.SMALL, TARGET_DPI));
        imageXofYLabel.setForeground(foregroundColor);
        // Needs imageProvider already set, which setImageProvider guarantees before buildGUI runs.
        updateImageCountLabel();

        northCenter.add(previousImageButton);
        northCenter.add(imageXofYLabel);
        northCenter.add(nextImageButton);

        // The delete button does not exist yet at this point, which is why updateControlButtons
        // checks it for null.
        updateControlButtons();
    }

    private void buildImageViewerControls() {
        // Unlike the navigation buttons, delete shows both its text and its icons.
        deleteButton = createButton(labels[10], true, true, false);
        // Enabled only when the provider reports complete; updateControlButtons below may still
        // disable it when the page number is at most zero.
        deleteButton.setEnabled(imageProvider.isComplete());
        deleteButton.addActionListener(new DeleteActionListener(this));
        northEast.add(deleteButton);

        // Called again now that deleteButton exists, so the page-number check can reach it.
        updateControlButtons();
    }

    private void buildViewOptionsComboBox() {
        northWest = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        Map messagesResource = resourceContainer.getResources(VIEW_OPTIONS, String.class);
        fitWindowLabel = (String) messagesResource.get(ImageViewPanel.FitOption.FIT_WINDOW.getFitOptionName());
        fitActualSizeLabel = (String) messagesResource.get(ImageViewPanel.FitOption.ACTUAL_SIZE.getFitOptionName());

        List<String> options = new ArrayList<String>();
        options.add(fitWindowLabel);
        options.add(fitActualSizeLabel);

        viewOptionsComboBox = new JComboBox(options.toArray());
        // Fit-window was added first, so indexOf returns 0 and the viewer starts in that mode.
        viewOptionsComboBox.setSelectedIndex(options.indexOf(fitWindowLabel));
        viewOptionsComboBox.setFont(lookAndFeelController.getFont(LookAndFeelController.FontCategory.SMALL, TARGET_DPI));
        viewOptionsComboBox.setForeground(foregroundColor);
        viewOptionsComboBox.setBackground(lookAndFeelController.getBackgroundColor());
        viewOptionsComboBox.addMouseListener(rolloverListener);
        viewOptionsComboBox.addActionListener(new ViewOptionsListener(this));
        northWest.add(viewOptionsComboBox);
    }

    /**
     * The flags choose which parts of the button resource apply: text, the icon set, or the
     * mnemonic. Each icon is scaled only when present, otherwise null is set. The rollover image
     * serves both the pressed and rollover states.
     */
    private JButton createButton(String key, boolean text, boolean imagePresent, boolean showMnemonic) {
        Button buttonResource = resourceContainer.getButtonResource(UI_BUTTONS, key);
        JButton button = new JButton();
        // No border and no filled area, so only the icon or text is drawn.
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
        button.setMargin(new Insets(0, 5, 0, 5));
        button.addMouseListener(rolloverListener);
        button.setFont(lookAndFeelController.getFont(LookAndFeelController.FontCategory.SMALL, TARGET_DPI));

        if (text) {
            button.setText(buttonResource.getText());
        }
        if (imagePresent) {
            ImageIcon image = buttonResource.getImage();
            ImageIcon activeImage = buttonResource.getRolloverImage();
            ImageIcon inActiveImage = buttonResource.getDisabledImage();
            button.setIcon(
                    image == null ?
                            null :
                            lookAndFeelController.scaleIcon(image)
            );
            button.setDisabledIcon(
                    inActiveImage == null ?
                            null :
                            lookAndFeelController.scaleIcon(inActiveImage)
            );
            button.setPressedIcon(
                    activeImage == null ?
                            null :
                            lookAndFeelController.scaleIcon(activeImage)
            );
            button.setRolloverIcon(
                    activeImage == null ?
                            null :
                            lookAndFeelController.scaleIcon(activeImage)
            );
        }
        if (showMnemonic) {
            button.setMnemonic(buttonResource.getMnemonic());
        }
        return button;
    }


    /**
     * The scanned-response component removes the image first, so the label, view and buttons then
     * reflect the changed provider.
     */
    final void onDeleteAction() {
        scannedResponseComponent.removeSelectedImage();
        updateImageCountLabel();
        updateView();
        updateControlButtons();
    }

    /**
     * Acts only when imageProvider.isSelected() holds, the same test that enables the next button.
     * Afterwards focus stays on next if the test still holds, otherwise it moves to previous. That
     * way focus is not left on a button updateControlButtons has just disabled.
     */
    final void moveNext() {
        LOG.info(labels[4]);
        if (imageProvider.isSelected()) {
            imageProvider.getPreview();
            updateImageCountLabel();
            updateView();
            updateControlButtons();
            if (imageProvider.isSelected()) {
                nextImageButton.requestFocus();
            } else {
                previousImageButton.requestFocus();
            }
        }
    }

    /**
     * Mirror of moveNext, using isBlank(), the test that enables the previous button.
     */
    final void movePrevious() {
        LOG.info(labels[7]);
        if (imageProvider.isBlank()) {
            imageProvider.getImage();
            updateImageCountLabel();
            updateView();
            updateControlButtons();
            if (imageProvider.isBlank()) {
                previousImageButton.requestFocus();
            } else {
                nextImageButton.requestFocus();
            }
        }
    }

    /**
     * Builds the whole strip, so the provider must be non-null; each builder and update method
     * reads it.
     */
    public void setImageProvider(ScanPageInfo imageProvider) {
        this.imageProvider = imageProvider;
        buildGUI();
    }

    public void setImageViewPanel(ImageViewPanel imageViewPanel) {
        this.imageViewPanel = imageViewPanel;
    }

    public void setScannedResponseComponent(ScannedResponseComponent scannedResponseComponent) {
        this.scannedResponseComponent = scannedResponseComponent;
    }

    /**
     * Returns the button chosen in a question-style dialog that offers delete, rescan and cancel;
     * the message comes from labels[6] in the messages bundle.
     */
    final DialogButton showDeleteConfirmationDialog() {
        Message messageResource = resourceContainer.getMessageResource(MESSAGES, labels[6]);
        return dialogFactory.createMessageDialog(
                messageResource,
                MessageDialogFactoryImpl.IconStyle.QUESTION,
                MessageDialogFactoryImpl.AvailableButtons.DELETE_RESCAN_CANCEL
        ).showDialog();
    }

    private void updateControlButtons() {
        // Next and previous enablement use the same provider tests that moveNext and movePrevious
        // check before acting.
        nextImageButton.setEnabled(imageProvider.isSelected());
        previousImageButton.setEnabled(imageProvider.isBlank());
        // A page number of 0 or less disables delete and the fit selector; nothing here enables
        // them again when the number turns positive.
        if (imageProvider.getPageNumber() <= 0) {
            LOG.debug(labels[5]);
            // Null during the first call from buildImageNavigationComponent, before the delete
            // button exists.
            if (deleteButton != null) {
                deleteButton.setEnabled(false);
            }
            viewOptionsComboBox.setEnabled(false);
        }
    }

    private void updateImageCountLabel() {
        // The pattern is filled with four arguments in order: labels[1], the provider's dpi,
        // labels[0] and the page number.
        String xOfy = resourceContainer.getPropertyResource(SCANNED_RESPONSE, labels[2]);
        imageXofYLabel.setText(uiController.formatMessage(xOfy,
                labels[1],
                imageProvider.getDpi(),
                labels[0],
                imageProvider.getPageNumber()
        ));
    }

    final void updateView() {
        String fitOptions = (String) viewOptionsComboBox.getSelectedItem();
        // Matching ignores case; if the selection equals neither label, the fit option is left
        // unchanged.
        if (fitOptions.equalsIgnoreCase(fitActualSizeLabel)) {
            imageViewPanel.setFitOption(ImageViewPanel.FitOption.ACTUAL_SIZE);
        }
        if (fitOptions.equalsIgnoreCase(fitWindowLabel)) {
            imageViewPanel.setFitOption(ImageViewPanel.FitOption.FIT_WINDOW);
        }
    }

    /**
     * Shared with DeleteActionListener, which flips it after a dialog whenever Event.counter is
     * nonzero; the constructor increments that counter while the flag is set.
     */
    public static boolean debugFlag;

    // Decodes the encoded resource keys and labels.
    static {
        UI_BUTTONS = decode("");
        SCANNED_RESPONSE = decode("");
        VIEW_OPTIONS = decode("");
        MESSAGES = decode("");
        // Filled in a local array and assigned once at the end, so the final field is set in one
        // step.
        String[] decoded = new String[11];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");
        decoded[5] = decode("");
        decoded[6] = decode("");
        decoded[7] = decode("");
        decoded[8] = decode("");
        decoded[9] = decode("");
        decoded[10] = decode("");
        labels = decoded;
    }

    /**
     * Same scheme as DeleteActionListener.decode but with different keys; a char at index 7, for
     * example, uses 7 mod 5 = 2, so key 16.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }

    private final class RolloverListener extends MouseAdapter {
        @Override
        public void mouseEntered(MouseEvent e) {
            JComponent source = (JComponent) e.getSource();
            if (source instanceof AbstractButton) {
                AbstractButton button = (AbstractButton) source;
                button.setBorderPainted(false);
                button.getModel().setRollover(true);
            }
            // Buttons take the rollover text colour; for the combo box the colour is replaced at
            // once with the normal foreground, so its text does not change colour.
            source.setForeground(mouseOverButtonTextColor);
            if (source instanceof JComboBox) {
                source.setForeground(lookAndFeelController.getForegroundColor());
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            JComponent source = (JComponent) e.getSource();
            if (source instanceof AbstractButton) {
                ((AbstractButton) source).getModel().setRollover(false);
            }
            // Restores the normal foreground for buttons and the combo box alike.
            source.setForeground(lookAndFeelController.getForegroundColor());
        }
    }
}
