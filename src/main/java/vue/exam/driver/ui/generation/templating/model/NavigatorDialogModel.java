/*
 * Provides the non-modal NAVIGATOR page that AppLog opens and closes by name. It keeps the
 * sequencer, UI and look-and-feel controllers, resources and state machine in package-visible
 * fields for the NavigatorDialogFactory it creates, which receives this page. It also records at
 * construction whether the current language reads left to right. Opening goes through AppLog.open
 * with this page, and closing asks AppLog to close whatever dialog is registered under label, so
 * getName and close must agree on that label. Template data comes only from an internal
 * TemplateData that this class never fills, and the static block sets label and the seven-entry
 * table used by the constructor's null checks.
 */
package vue.exam.driver.ui.generation.templating.model;

import com.vue.util.Validator;

import freemarker.template.TemplateModel;

import javax.swing.JDialog;

import vue.exam.core.resource.LanguageCodeFactory;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.StateMachine;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.UiController;
import vue.exam.driver.ui.dialog.AppLog;
import vue.exam.driver.ui.dialog.DialogAction;
import vue.exam.driver.ui.dialog.DialogButton;
import vue.exam.driver.ui.dialog.DialogPage;
import vue.exam.driver.ui.generation.TemplateType;

public final class NavigatorDialogModel implements DialogPage {

    /**
     * Never written here; getTemplateModel wraps this same instance on every call.
     */
    private final TemplateData model = new TemplateData();

    private final AppLog dialogs;
    /**
     * Package-private so that same-package code holding this page, such as the
     * NavigatorDialogFactory built below, can read these fields directly.
     */
    final Sequencer sequencer;
    final UiController controller;
    final LookAndFeelController lookAndFeel;
    final ResourceContainer resources;
    final StateMachine stateMachine;
    final boolean leftToRight;

    public NavigatorDialogModel(
            final AppLog appLog,
            final Sequencer sequencer,
            final UiController uiController,
            final LookAndFeelController lookAndFeelController,
            final ResourceContainer resources,
            final StateMachine stateMachine,
            final LanguageCodeFactory codeFactory) {

        // Table slots are tied to arguments by index, not by argument order. Reordering the states
        // in the static block therefore changes which entry each check receives.
        Validator.notNull(strings[1], appLog);
        Validator.notNull(strings[5], sequencer);
        Validator.notNull(strings[2], uiController);
        Validator.notNull(strings[0], lookAndFeelController);
        Validator.notNull(strings[4], resources);
        Validator.notNull(strings[3], stateMachine);
        Validator.notNull(strings[6], codeFactory);

        this.dialogs = appLog;
        this.sequencer = sequencer;

        this.controller = uiController;
        this.lookAndFeel = lookAndFeelController;
        this.resources = resources;
        this.stateMachine = stateMachine;

        // Read once: the direction comes from codeFactory's current value at construction and is
        // not refreshed later. Only codeFactory itself is checked above, not the value its
        // getValue returns.
        leftToRight = codeFactory.getValue().isLeftToRight();
    }

    @Override
    public DialogAction createDialogAction() {
        // A new factory per call, given this page and null as its second argument.
        return new NavigatorDialogFactory(this, null);
    }

    @Override
    public String getName() {
        // Every instance returns the same static label, so all navigator pages share one name in
        // AppLog.
        return label;
    }

    @Override
    public TemplateType getTemplateType() {
        return TemplateType.NAVIGATOR;
    }

    @Override
    public TemplateData getData() {
        // Always throws UnsupportedOperationException, so callers must go through getTemplateModel
        // instead.
        throw new UnsupportedOperationException();
    }

    @Override
    public TemplateModel getTemplateModel() {
        // Each call returns a new wrapper around the same TemplateData, so all returned models see
        // the same data.
        return new TemplateDataModel(model);
    }

    @Override
    public DialogButton activate() {
        // Stamps the activation with the current time in milliseconds, boxed to a Long.
        return activateAt(System.currentTimeMillis());
    }

    @Override
    public DialogButton activateAt(final Long attributes) {
        // Opens through AppLog with both flags false and always returns null, so callers never get
        // a DialogButton from this page.
        dialogs.open(this, false, false);
        return null;
    }

    @Override
    public void close() {
        // Closes by the shared label, the same name getName reports.
        dialogs.close(label);
    }

    @Override
    public boolean isModal() {
        return false;
    }

    @Override
    public boolean isModified() {
        return false;
    }

    /**
     * prepare and reset leave the dialog and page untouched.
     */
    @Override
    public void prepare(final JDialog dialog) {
    }

    @Override
    public vue.exam.driver.ui.controller.windows.DialogWindow getWindow() {
        return null;
    }

    @Override
    public void reset() {
    }

    /**
     * Set from the first pass of the static block below.
     */
    private static final String label;

    // Decodes the XOR-obfuscated string constants, one entry per pass.
    static {
        final String[] table = new String[7];
        String decodedLabel = null;
        int index = 0;
        String encoded = "";
        // Passes run in this order: state 6 sets the label and moves to state -1. The default
        // branch then stores slot 0, and states 0 to 5 store slots 1 to 6. State 5 leaves the
        // loop, giving eight passes in all.
        int state = 6;
        decode:
        while (true) {
            final int current = state;
            final char[] chars = encoded.toCharArray();
            final int length = chars.length;
            int pos = 0;
            int mode = length == 1 ? 0 : 1;
            while (true) {
                if (mode == 0) {
                    int at = pos;
                    while (true) {
                        final char ch = chars[at];
                        final int key;
                        // Same scheme as the other tables but with its own five keys; for example,
                        // position 9 uses 9 % 5 = 4 and so the default key 57.
                        switch (pos % 5) {
                            case 0:
                                key = 52;
                                break;
                            case 1:
                                key = 6;
                                break;
                            case 2:
                                key = 46;
                                break;
                            case 3:
                                key = 7;
                                break;
                            default:
                                key = 57;
                                break;
                        }
                        chars[at] = (char) (ch ^ key);
                        pos++;
                        if (length != 0) {
                            break;
                        }
                        at = length;
                    }
                    mode = 1;
                    continue;
                }
                if (length <= pos) {
                    final String decoded = new String(chars).intern();
                    switch (current) {
                        case 0:
                            table[index] = decoded;
                            index = 2;
                            encoded = "";
                            state = 1;
                            continue decode;
                        case 1:
                            table[index] = decoded;
                            index = 3;
                            encoded = "";
                            state = 2;
                            continue decode;
                        case 2:
                            table[index] = decoded;
                            index = 4;
                            encoded = "";
                            state = 3;
                            continue decode;
                        case 3:
                            table[index] = decoded;
                            index = 5;
                            encoded = "";
                            state = 4;
                            continue decode;
                        case 4:
                            table[index] = decoded;
                            index = 6;
                            encoded = "";
                            state = 5;
                            continue decode;
                        case 5:
                            table[index] = decoded;
                            break decode;
                        case 6:
                            decodedLabel = decoded;
                            encoded = "";
                            state = -1;
                            continue decode;
                        default:
                            table[index] = decoded;
                            index = 1;
                            encoded = "";
                            state = 0;
                            continue decode;
                    }
                }
                mode = 0;
            }
        }
        label = decodedLabel;
        strings = table;
    }

    /**
     * Seven entries, read only by the constructor's null checks.
     */
    private static final String[] strings;
}
