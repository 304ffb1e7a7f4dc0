/*
 * Symbol picker dialog model that sets aside most of the base class. configureDialog, applyResult,
 * dismiss and getSettings all throw UnsupportedOperationException, with a message formatted from
 * the class name. showDialog asks the host to launch the dialog and returns null at once, so the
 * outcome is read through getSymbol after something calls setSymbol. The template model comes from
 * a private DialogSettings, because getSettings throws, and the identifier is one constant shared
 * by every instance.
 */
package vue.exam.driver.ui.generation.templating.model;

import freemarker.template.TemplateModel;

import javax.swing.JDialog;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.resource.LanguageCodeFactory;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.DialogCallback;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.dialog.AppLog;
import vue.exam.driver.ui.dialog.DialogAction;
import vue.exam.driver.ui.dialog.DialogButton;
import vue.exam.driver.ui.generation.TemplateType;

public class CharacterSelectorStrategy extends AbstractDialogModel<Object> {
    static final Category log;
    private static final String title;

    ResourceContainer resources;
    boolean leftToRight;
    LookAndFeelController lookAndFeel;

    DialogCallback callback;
    /**
     * The base class keeps its host private, so this class stores its own reference for
     * launchDialog.
     */
    private AppLog dialogHost;
    /**
     * This settings object is separate from the base class's and is the one getTemplateModel
     * wraps; nothing here configures it.
     */
    private final DialogSettings settings = new DialogSettings();

    private String symbol;

    public CharacterSelectorStrategy(AppLog dialogHost, LookAndFeelController lookAndFeel, ResourceContainer resources,
                                     LanguageCodeFactory languageCode, DialogCallback callback) {
        // The base three-argument constructor is the only null check on the host; the other
        // arguments are stored without checks, and languageCode is read at once.
        super(dialogHost, false, false);
        this.dialogHost = dialogHost;

        this.lookAndFeel = lookAndFeel;
        this.resources = resources;
        this.leftToRight = languageCode.getValue().isLeftToRight();
        this.callback = callback;
    }

    @Override
    public void configureDialog(final JDialog dialog) {
        // createDialog calls this hook whenever the host returns a dialog, so the base open path
        // would throw for this class; showDialog avoids it by launching through the host.
        throw new UnsupportedOperationException(String.format(strings[1], getClass().getName()));
    }

    @Override
    public void applyResult(final Object component) {
        throw new UnsupportedOperationException(String.format(strings[3], getClass().getName()));
    }

    @Override
    public void dismiss() {
        throw new UnsupportedOperationException(String.format(strings[2], getClass().getName()));
    }

    @Override
    public DialogSettings getSettings() {
        throw new UnsupportedOperationException(String.format(strings[0], getClass().getName()));
    }

    @Override
    public DialogAction createDialogComponent() {
        // The model is passed in two roles, and the third argument is null.
        return new SymbolPickerDialogAction(this, this, null);
    }

    @Override
    public String getIdentifier() {
        // Each instance returns the same decoded constant, so the host cannot tell two pickers
        // apart by identifier.
        return title;
    }

    @Override
    public TemplateModel getTemplateModel() {
        return new SettingsTemplateModel(settings);
    }

    @Override
    public TemplateType getTemplateType() {
        return TemplateType.SYMBOL_PICKER_DIALOG;
    }

    @Override
    public DialogButton showNow() {
        return showDialog(System.currentTimeMillis());
    }

    @Override
    public DialogButton showDialog(Long dialogKey) {
        // Launches through the host with both flags false and returns null, so showNow and
        // showDialog never report a button.
        dialogHost.launchDialog(this, false, false);

        return null;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(final String symbol) {
        this.symbol = symbol;
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    @Override
    public void close() {
        // do nothing
    }

    private static final String[] strings;
    // Decodes the string constants of this class
    static {
        String[] decoded = new String[4];
        int decodedIndex = 0;
        String decodedTitle = null;

        String s = "";
        // Starting at index 3, the first decoded value becomes the title; the index then resets to
        // -1, and slots 0 to 3 of strings fill in order. The logger is created only after the
        // decoding loop finishes.
        int index = 3;
        l1:
        while (true) {
            char[] charArray = s.toCharArray();
            for (int i = 0; i < charArray.length; i++) {
                char c = charArray[i];
                switch (i % 5) {
                    case 0:
                        charArray[i] = (char) (c ^ 0x0E);
                        break;
                    case 1:
                        charArray[i] = (char) (c ^ 0x03);
                        break;
                    case 2:
                        charArray[i] = (char) (c ^ 0x58);
                        break;
                    case 3:
                        charArray[i] = (char) (c ^ 0x38);
                        break;
                    default:
                        charArray[i] = (char) (c ^ 0x5A);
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
                case 3:
                    decodedTitle = value;
                    s = "";
                    index = -1;
                    continue l1;
                default:
                    decoded[decodedIndex] = value;
                    decodedIndex = 1;
                    s = "";
                    index = 0;
                    continue l1;
            }
        }

        title = decodedTitle;
        strings = decoded;
        log = Logger.getLogger(CharacterSelectorStrategy.class);
    }
}
