/*
 * Base model for the application's dialog pages. It holds the host, the modal and visible flags, a
 * DialogSettings with the heading, default button and buttons, and optional size bounds.
 * showDialog opens the dialog through the host via createDialog, which runs the configureDialog
 * hook on any JDialog returned, and then hands back selectedButton as optionSelected last set it.
 * createDialogComponent wraps this model in a DialogPanel using the stored sizes, which
 * applyWindowSizes can derive from a Window resource relative to the host's main frame. Subclasses
 * supply applyResult, the identifier that dismissal uses, and the template type.
 */
package vue.exam.driver.ui.generation.templating.model;

import com.vue.util.Validator;

import freemarker.template.TemplateModel;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JDialog;

import org.jetbrains.annotations.Nullable;

import vue.exam.core.resource.Window;
import vue.exam.core.ui.ValidatedInputSource;
import vue.exam.driver.ui.controller.windows.ManagedWindow;
import vue.exam.driver.ui.dialog.AppLog;
import vue.exam.driver.ui.dialog.DialogAction;
import vue.exam.driver.ui.dialog.DialogButton;
import vue.exam.driver.ui.dialog.DialogPage;
import vue.exam.driver.ui.dialog.DialogPanel;
import vue.exam.driver.ui.dialog.DialogPanelAction;
import vue.exam.driver.ui.dialog.ResponseHandler;

/**
 * The base class for the application java dialogs
 *
 * @param <T> the component result
 */
public abstract class AbstractDialogModel<T> implements DialogPage, ValidatedInputSource {

    private final AppLog dialogHost;
    private final boolean visible;
    private final boolean modal;
    private final DialogSettings settings = new DialogSettings();
    /**
     * Null until optionSelected runs; showDialog returns whatever value it holds at that moment.
     */
    private DialogButton selectedButton;
    /**
     * The three size bounds stay null until a setter or applyWindowSizes assigns them, and are
     * passed unchanged to DialogPanel.
     */
    private Dimension size;
    private Dimension minimumSize;
    private Dimension maximumSize;

    /**
     * The three-argument constructor runs first and checks the host; this constructor then checks
     * the title, the selection id and the button list, each labelled by a strings entry.
     */
    protected AbstractDialogModel(AppLog dialogHost, String selectionId, boolean modal, String dialogTitle, boolean visible, String... buttons) {
        this(dialogHost, modal, visible);

        Validator.notNull(strings[1], dialogTitle);
        Validator.notNull(strings[3], selectionId);
        Validator.notEmpty(strings[2], buttons);

        settings.setHeading(dialogTitle).setDefaultButton(selectionId);

        boolean selectionExists = false;

        // Buttons are added in their given order, and each is flagged selected when its id equals
        // selectionId ignoring case. With buttons "OK" and "Cancel" and selection "ok", only the
        // first is flagged.
        for (String button : buttons) {
            boolean selected = button.equalsIgnoreCase(selectionId);
            settings.addButton(DialogButton.buttonForId(button), selected);

            if (flag) {
                selectionExists = selected;
                break;
            }

            if (selected)
                selectionExists = true;
        }

        // A selection id that matches none of the buttons aborts construction, even though its
        // buttons were already added to settings.
        if (!selectionExists)
            throw new IllegalArgumentException();
    }

    protected AbstractDialogModel(AppLog dialogHost, boolean modal, boolean visible) {
        Validator.notNull(strings[0], dialogHost);

        this.dialogHost = dialogHost;
        this.modal = modal;
        this.visible = visible;
    }

    @Override
    public TemplateModel getTemplateModel() {
        // Each call wraps the same settings instance, so later setTitle calls show up in templates
        // built afterwards.
        return new SettingsTemplateModel(settings);
    }

    @Override
    public void dismiss() {
        // The host finds the dialog by getIdentifier, so a subclass must return the same value it
        // used when opening.
        dialogHost.dismissDialog(getIdentifier());
    }

    @Override
    public DialogAction createDialogComponent() {
        // The response handler receives the modal flag, and any size bound never set reaches the
        // panel as null.
        return new DialogPanelAction(new DialogPanel(new ResponseHandler(modal), this, size, minimumSize, maximumSize));
    }

    @Override
    public DialogSettings getSettings() {
        return settings;
    }

    protected JDialog createDialog(Long dialogKey) {
        // configureDialog only runs when the host returns a dialog; a null result is passed back
        // unchanged.
        JDialog dialog = dialogHost.openDialog(this, visible);

        if (dialog != null)
            configureDialog(dialog);

        return dialog;
    }

    protected AppLog getDialogHost() {
        return dialogHost;
    }

    protected DialogButton getSelectedButton() {
        return selectedButton;
    }

    protected Dimension getMaximumSize() {
        return maximumSize;
    }

    protected Dimension getMinimumSize() {
        return minimumSize;
    }

    protected Dimension getSize() {
        return size;
    }

    @Override
    public ManagedWindow getWindow() {
        return null;
    }

    public boolean isModal() {
        return modal;
    }

    /**
     * Takes the per-axis minimum over all non-null arguments and returns null when none are given
     * or all are null. The first non-null value is copied, so the caller's objects are not
     * changed. For example, (800,600) and (1024,400) give (800,400), a size that neither input
     * had.
     */
    @Nullable
    protected static Dimension minimumOf(Dimension... dimensions) {
        Dimension minimum = null;

        for (Dimension current : dimensions) {
            if (flag)
                return current;

            if (current != null) {
                if (minimum == null) {
                    minimum = new Dimension(current);
                } else {
                    minimum.width = Math.min(minimum.width, current.width);
                    minimum.height = Math.min(minimum.height, current.height);
                }
            }
        }

        return minimum;
    }

    /**
     * Mirror of minimumOf using the per-axis maximum: (800,600) and (1024,400) give (1024,600),
     * and the result is null when no argument is non-null.
     */
    @Nullable
    protected static Dimension maximumOf(Dimension... dimensions) {
        Dimension maximum = null;

        for (Dimension current : dimensions) {
            if (flag)
                return current;

            if (current != null) {
                if (maximum == null) {
                    maximum = new Dimension(current);
                } else {
                    maximum.width = Math.max(maximum.width, current.width);
                    maximum.height = Math.max(maximum.height, current.height);
                }
            }
        }

        return maximum;
    }

    @Override
    @Nullable
    public DialogButton showNow() {
        // The current time in milliseconds serves as the dialog key.
        return showDialog(System.currentTimeMillis());
    }

    @Override
    @Nullable
    public DialogButton showDialog(Long dialogKey) {
        // The created dialog is discarded; the result is whatever selectedButton holds once
        // createDialog returns.
        createDialog(dialogKey);
        return selectedButton;
    }

    @Override
    public void optionSelected(final JButton button) {
        // The button's action command is its DialogButton id. A null button or an empty command,
        // with flag clear, is treated as a window close.
        if (button != null && !"".equals(button.getActionCommand())) {
            selectedButton = DialogButton.buttonForId(button.getActionCommand());
        } else {
            selectedButton = flag
                ? DialogButton.buttonForId(button.getActionCommand())
                : DialogButton.WINDOW_CLOSE;
        }

        // Minimize, maximize, restore and pin only change the window state, so they leave the
        // dialog open; any other selection dismisses it through the host.
        if (selectedButton != DialogButton.MINIMIZE && selectedButton != DialogButton.MAXIMIZE && selectedButton !=
            DialogButton.RESTORE && selectedButton !=
            DialogButton.PIN) {
            dialogHost.dismissDialog(getIdentifier());
        }

    }

    @Override
    public void configureDialog(JDialog dialog) { }

    @Override
    public boolean isValidated() {
        return false;
    }

    public void setSize(Dimension size) {
        this.size = size;
    }

    public void setMinimumSize(Dimension minimumSize) {
        this.minimumSize = minimumSize;
    }

    public void setMaximumSize(Dimension maximumSize) {
        this.maximumSize = maximumSize;
    }

    /**
     * Apply the result of the dialog
     *
     * @param component the component result
     */
    public abstract void applyResult(T component);

    public void setTitle(String dialogTitle) {
        settings.setTitle(dialogTitle);
    }

    /**
     * Sizes are resolved against the host's main frame. When the resource has no maximum, the
     * frame's current size is used instead. The resource's minimum size is read without a null
     * check, so it must be present.
     */
    protected void applyWindowSizes(Window windowResource) {
        final Dimension hardcoded = new Dimension(dialogHost.getMainFrame().getWidth(), dialogHost.getMainFrame().getHeight());
        final Dimension minimum = windowResource.getMinimumSize().getDimension(dialogHost.getMainFrame());
        final Dimension maximum = windowResource.getMaximumSize() == null
            ? hardcoded
            : windowResource.getMaximumSize().getDimension(dialogHost.getMainFrame());
        final Dimension windowSize = windowResource.getSize() == null
            ? null
            : windowResource.getSize().getDimension(dialogHost.getMainFrame());

        // The requested size is first capped by the maximum and then raised to the minimum, so the
        // minimum wins if the two conflict. With minimum 300x200, maximum 1000x800 and request
        // 1200x150, capping gives 1000x150 and the final size is 1000x200. With no requested size,
        // any earlier size is kept.
        if (windowSize != null)
            setSize(maximumOf(minimum, minimumOf(windowSize, maximum)));

        setMinimumSize(minimum);
        setMaximumSize(maximum);
    }

    public static boolean flag;
    /**
     * Holds the four labels passed first to the Validator checks in the constructors, filled by
     * the static block.
     */
    private static final String[] strings;
    // Decodes the string constants of this class
    static {
        String[] decoded = new String[4];
        int decodedIndex = 0;

        String s = "";
        int index = -1;
        // The index steps from -1 through 0, 1 and 2, so the decoded values land in slots 0, 1, 2
        // and 3 in that order; case 2 ends the loop. Each pass XORs every character with one of
        // five keys, chosen by its position mod 5.
        l1:
        while (true) {
            char[] charArray = s.toCharArray();
            for (int i = 0; i < charArray.length; i++) {
                char c = charArray[i];
                switch (i % 5) {
                    case 0:
                        charArray[i] = (char) (c ^ 0x35);
                        break;
                    case 1:
                        charArray[i] = (char) (c ^ 0x46);
                        break;
                    case 2:
                        charArray[i] = (char) (c ^ 0x5A);
                        break;
                    case 3:
                        charArray[i] = (char) (c ^ 0x3F);
                        break;
                    default:
                        charArray[i] = (char) (c ^ 0x12);
                        break;
                }
            }
            String value = new String(charArray).intern();
            switch (index) {
                case 0:
                    decoded[decodedIndex] = value;
                    decodedIndex = 2;
                    s = "";
                    index = 1;
                    continue l1;
                case 1:
                    decoded[decodedIndex] = value;
                    decodedIndex = 3;
                    s = "";
                    index = 2;
                    continue l1;
                case 2:
                    decoded[decodedIndex] = value;
                    break l1;
                default:
                    decoded[decodedIndex] = value;
                    decodedIndex = 1;
                    s = "";
                    index = 0;
                    continue l1;
            }
        }

        strings = decoded;
    }
}
