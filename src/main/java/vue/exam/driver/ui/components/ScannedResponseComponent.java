/*
 * Lets the candidate build a response from scanned pages shown as clickable thumbnails, and
 * reports the page paths as one StringInput joined by newlines. onConfigure wires the add and
 * delete actions into the button panel, stacks buttons, thumbnails and status vertically, and
 * registers with the scanner registry so that scannerStatusChanged reaches the status panel;
 * onRelease unregisters. Each add or remove goes through imagesChanged, which refreshes the page
 * count and fires an input event built by buildDescriptor, while beginInput rebuilds the
 * thumbnails from a stored descriptor without firing. The images list and the children of
 * imagePanel are kept in the same order, and selected is either null or one of them.
 */
package vue.exam.driver.ui.components;

import com.vue.util.Validator;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ViewMode;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.components.scannedresponse.ImageLabel;
import vue.exam.driver.ui.components.scannedresponse.ScanImageSource;
import vue.exam.driver.ui.components.scannedresponse.ScannedResponseButtonPanel;
import vue.exam.driver.ui.components.scannedresponse.ScannedResponseRegistry;
import vue.exam.driver.ui.components.scannedresponse.ScannedResponseStatusPanel;
import vue.exam.driver.ui.components.scannedresponse.ScannerSettings;
import vue.exam.driver.ui.components.scannedresponse.ScannerStatus;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.StringInput;

/**
 * The scanned response item: the candidate scans paper pages, which are shown as thumbnails.
 * Its input is the list of the scanned image files, one path a line.
 */
public final class ScannedResponseComponent extends BaseInputComponent implements ScanImageSource {

    /**
     * Used to join paths in buildDescriptor and, as a regular expression, to split them in
     * beginInput, so "a.png\nb.png" reloads as two pages.
     */
    private static final String SEPARATOR = "\n";

    private final LookAndFeelController lookAndFeelController;

    private final ResourceContainer resourceContainer;

    private final ScannerSettings scanController;

    private final ScannedResponseRegistry scanner;

    private final ScannedResponseButtonPanel buttonPanel;

    private final ScannedResponseStatusPanel statusPanel;

    private final JPanel panel = new JPanel();

    private final JPanel imagePanel = new JPanel(new FlowLayout(FlowLayout.LEADING));

    /**
     * Thumbnails in the order they are shown and listed in the descriptor; addImage,
     * removeSelectedImage and beginInput change this list and imagePanel together.
     */
    private final List<ImageLabel> images = new ArrayList<ImageLabel>();

    /**
     * The last clicked thumbnail, or null; cleared on removal and in beginInput so it never refers
     * to a thumbnail that is no longer shown.
     */
    private ImageLabel selected;

    /**
     * Last value given to applyDisabled; onConfigure and select read it, so a click cannot enable
     * delete while input is disabled.
     */
    private boolean enabled = true;

    public ScannedResponseComponent(final LookAndFeelController lookAndFeelController,
                                    final ResourceContainer resourceContainer, final ScannerSettings scanController,
                                    final ScannedResponseRegistry scanner, final ScannedResponseButtonPanel buttonPanel,
                                    final ScannedResponseStatusPanel statusPanel) {
        super(false);
        // Only these two collaborators are checked for null; the others are stored as given.
        Validator.notNull("scanController", scanController);
        Validator.notNull("scanner", scanner);
        this.lookAndFeelController = lookAndFeelController;
        this.resourceContainer = resourceContainer;
        this.scanController = scanController;
        this.scanner = scanner;
        this.buttonPanel = buttonPanel;
        this.statusPanel = statusPanel;
    }

    /** @return the settings and the scan workflow of this item */
    public ScannerSettings getScanController() {
        return scanController;
    }

    /** Scans a new page and adds it to the response. */
    public void scanNewImage() {
        // The string returned by the scan settings is taken as the path of the new page; a null
        // result adds nothing and fires no event.
        final String path = scanController.getScannerName();
        if (path != null) {
            addImage(path);
            imagesChanged();
        }
    } // scanNewImage

    /** Removes the selected page from the response. */
    public void removeSelectedImage() {
        // Does nothing when no thumbnail is selected; removing from both the list and the panel
        // keeps them in step.
        if (selected != null) {
            images.remove(selected);
            imagePanel.remove(selected);
            selected = null;
            imagesChanged();
        }
    } // removeSelectedImage

    @Override
    public void scannerStatusChanged(final ScannerStatus status) {
        statusPanel.setScannerStatus(status);
    }

    @Override
    public Class<StringInput> getInputClass() {
        return StringInput.class;
    }

    @Override
    public boolean isFixedHeight() {
        return false;
    }

    @Override
    public boolean isFixedWidth() {
        return false;
    }

    @Override
    protected void onConfigure(final ContentNode node) {
        Validator.notNull("node", node);
        // A new map on each configure: the true ScanAction scans a page, the false one removes the
        // selected page.
        final Map<String, Action> actions = new HashMap<String, Action>();
        actions.put(ScannedResponseButtonPanel.IDENT_ADD, new ScanAction(true));
        actions.put(ScannedResponseButtonPanel.IDENT_DELETE, new ScanAction(false));
        buttonPanel.configure(actions);
        statusPanel.configure();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(buttonPanel);
        panel.add(imagePanel);
        panel.add(statusPanel);
        // Pairs with removeListener in onRelease.
        scanner.addListener(this);
        // The first status shown comes from whether the registry reports a scanner, not from a
        // status event.
        statusPanel.setInputEnabled(enabled, scanner.isAvailable() ? ScannerStatus.READY : ScannerStatus.UNAVAILABLE);
    } // onConfigure

    @Override
    protected void onRelease() {
        scanner.removeListener(this);
    }

    @Override
    protected JComponent createComponent() {
        return panel;
    }

    @Override
    protected InputDescriptor buildDescriptor() {
        // Example: pages a.png and b.png give "a.png\nb.png"; no pages give an empty string.
        final StringBuilder text = new StringBuilder();
        for (final ImageLabel image : images) {
            if (text.length() > 0) {
                text.append(SEPARATOR);
            }
            text.append(image.getImageFileName());
        }
        return new StringInput(text.toString());
    } // buildDescriptor

    @Override
    protected void beginInput(final InputDescriptor descriptor, final boolean handleScrolling) {
        // Clears first so that a loaded descriptor replaces the pages instead of adding to them.
        images.clear();
        imagePanel.removeAll();
        selected = null;
        // Any other descriptor type, or null or empty text, leaves the item with no pages.
        final String text = (descriptor instanceof StringInput) ? ((StringInput) descriptor).getText() : null;
        if (text != null && !text.isEmpty()) {
            for (final String path : text.split(SEPARATOR)) {
                addImage(path);
            }
        }
        // Unlike imagesChanged this fires no input event, so loading is not reported back as a
        // change.
        statusPanel.updatePageCount(images.size());
        imagePanel.revalidate();
    } // beginInput

    @Override
    protected void applyDisabled(final boolean enabled) {
        // Stored so that later selections follow the same enabled state.
        this.enabled = enabled;
        buttonPanel.setInputEnabled(enabled);
        statusPanel.setInputEnabled(enabled, scanner.isAvailable() ? ScannerStatus.READY : ScannerStatus.UNAVAILABLE);
    }

    @Override
    protected void applyContent(final InputState2 state) {
        // the pages come only from the scanner
    }

    @Override
    protected void applyMode(final ViewMode mode) {
        // shown the same in all modes
    }

    private void addImage(final String path) {
        final ImageLabel image = new ImageLabel(path, path, lookAndFeelController, resourceContainer);
        image.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                select(image);
            }
        });
        images.add(image);
        imagePanel.add(image);
    } // addImage

    private void select(final ImageLabel image) {
        if (selected != null) {
            selected.setSelected(false);
        }
        selected = image;
        image.setSelected(true);
        // Delete is offered only while input is enabled; imagesChanged turns it off again after
        // each add or remove.
        buttonPanel.setEnabledDelete(enabled);
    } // select

    /**
     * Count, delete button and layout are updated before the event, so its descriptor lists the
     * pages as now shown.
     */
    private void imagesChanged() {
        statusPanel.updatePageCount(images.size());
        buttonPanel.setEnabledDelete(false);
        imagePanel.revalidate();
        imagePanel.repaint();
        fireEvent(new InputEvent(this, buildDescriptor()));
    } // imagesChanged

    /** The scan and delete buttons. */
    private final class ScanAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        /**
         * True for the scan button, false for the delete button.
         */
        private final boolean scan;

        ScanAction(final boolean scan) {
            this.scan = scan;
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            if (scan) {
                scanNewImage();
            } else {
                removeSelectedImage();
            }
        }
    }
}
