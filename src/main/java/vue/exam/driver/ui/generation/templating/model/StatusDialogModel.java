/*
 * Shows a non-modal STATUS_DIALOG page with a caption, a numeric value and a text built from a
 * template. The constructor stores the caption and initial value in the TemplateData and parses
 * the value into the int field, and setValue keeps the two in step afterwards. getTemplateModel
 * rebuilds the text on every call from the sequencer's current item, filling two placeholders with
 * the entry's name and value. createDialogAction hands the current int and the page name to a new
 * StatusDialogFactory. The static block fills the label, both placeholders and a six-entry table
 * used by the null checks.
 */
package vue.exam.driver.ui.generation.templating.model;

import com.vue.util.Validator;

import freemarker.template.TemplateModel;

import javax.swing.JDialog;

import vue.exam.driver.control.sequencing.EntryStatus;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.ui.dialog.AppLog;
import vue.exam.driver.ui.dialog.DialogAction;
import vue.exam.driver.ui.dialog.DialogButton;
import vue.exam.driver.ui.dialog.DialogPage;
import vue.exam.driver.ui.dialog.ResponseHandler;
import vue.exam.driver.ui.dialog.StatusDialogFactory;
import vue.exam.driver.ui.dialog.StatusDialogSettings;
import vue.exam.driver.ui.generation.TemplateType;

public final class StatusDialogModel implements DialogPage {

    private final TemplateData model = new TemplateData();

    private final AppLog dialogs;
    private final Sequencer sequencer;

    /**
     * Substitution always starts from this untouched text, so repeated getTemplateModel calls
     * never stack replacements.
     */
    private final String template;

    /**
     * Int copy of the value held as text in model; both are set together in the constructor and in
     * setValue.
     */
    private int value;

    public StatusDialogModel(
            final AppLog dialogs,
            final Sequencer sequencer,
            final String template,
            final String caption,
            final String initialValue) {

        // All five inputs are checked before anything is stored; note that the table slot for each
        // argument is not in argument order.
        Validator.notNull(strings[5], dialogs);
        Validator.notNull(strings[4], sequencer);
        Validator.notNull(strings[2], template);
        Validator.notNull(strings[3], caption);
        Validator.notNull(strings[1], initialValue);

        this.dialogs = dialogs;
        this.sequencer = sequencer;

        this.template = template;
        this.model.setCaption(caption);

        this.model.setValue(initialValue);

        // For example, "42" becomes 42. Text that is not an integer, such as "4.2", makes
        // Integer.valueOf throw NumberFormatException after caption and value are already in
        // model.
        this.value = Integer.valueOf(initialValue);
    }

    @Override
    public DialogAction createDialogAction() {
        // The value is captured when this is called, so a later setValue does not reach a factory
        // already created.
        return new StatusDialogFactory(new StatusDialogSettings(value, new ResponseHandler(true), getName()));
    }

    @Override
    public String getName() {
        return label;
    }

    @Override
    public TemplateType getTemplateType() {
        return TemplateType.STATUS_DIALOG;
    }

    @Override
    public TemplateData getData() {
        return model;
    }

    @Override
    public TemplateModel getTemplateModel() {

        String statusDialogTemplate;
        // getCurrentItem must not be null here; only a null entry status is handled, and it falls
        // back to the raw template. A null name or value is written as "null" by String.valueOf.
        final EntryStatus entry = sequencer.getCurrentItem().getEntryStatus();
        if (entry != null) {
            // The name placeholder is replaced first and the value placeholder second. If the
            // entry's name contains the value placeholder text, that text is replaced as well.
            statusDialogTemplate = template.replace(namePlaceholder,
                    String.valueOf(entry.getName())).replace(
                    valuePlaceholder,
                    String.valueOf(entry.getValue()));
            // When DimensionUtils.fallbackMode is set, the substituted text is dropped and the raw
            // template is used.
            if (DimensionUtils.fallbackMode) {
                statusDialogTemplate = template;
            }
        } else {
            statusDialogTemplate = template;
        }

        // Written into the shared model, so getData afterwards returns the text built by the
        // latest call.
        model.setText(statusDialogTemplate);

        return new TemplateDataModel(model);
    }

    @Override
    public DialogButton activate() {
        return activateAt(System.currentTimeMillis());
    }

    @Override
    public DialogButton activateAt(final Long attributes) {
        // Shows through AppLog with true and always returns null, so no DialogButton comes back.
        dialogs.show(this, true);
        return null;
    }

    public void setValue(final Integer leftValue) {

        // Accepts an Integer so that a null can be rejected before either copy of the value
        // changes.
        Validator.notNull(strings[0], leftValue);
        model.setValue(String.valueOf(leftValue));
        value = leftValue;
    }

    @Override
    public void close() {

        dialogs.close(getName());
    }

    @Override
    public boolean isModal() {
        return false;
    }

    @Override
    public boolean isModified() {
        return false;
    }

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

    public int getValue() {
        return value;
    }

    /**
     * All three are set by the first three passes of the static block.
     */
    private static final String label;
    private static final String valuePlaceholder;
    private static final String namePlaceholder;

    // Decodes the XOR-obfuscated string constants, one entry per pass.
    static {
        final String[] table = new String[6];
        String decodedLabel = null;
        String decodedValuePlaceholder = null;
        String decodedNamePlaceholder = null;
        int index = 0;
        String encoded = "";
        // Passes run in this order: state 5 sets label, state 6 sets valuePlaceholder and state 7
        // sets namePlaceholder. The default branch then stores slot 0, and states 0 to 4 store
        // slots 1 to 5; state 4 ends the loop after nine passes.
        int state = 5;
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
                        // Five keys cycled by position mod 5; for example, position 3 uses key
                        // 103, and position 8 does too.
                        switch (pos % 5) {
                            case 0:
                                key = 24;
                                break;
                            case 1:
                                key = 92;
                                break;
                            case 2:
                                key = 17;
                                break;
                            case 3:
                                key = 103;
                                break;
                            default:
                                key = 83;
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
                            break decode;
                        case 5:
                            decodedLabel = decoded;
                            encoded = "";
                            state = 6;
                            continue decode;
                        case 6:
                            decodedValuePlaceholder = decoded;
                            encoded = "";
                            state = 7;
                            continue decode;
                        case 7:
                            decodedNamePlaceholder = decoded;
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
        valuePlaceholder = decodedValuePlaceholder;
        namePlaceholder = decodedNamePlaceholder;
        strings = table;
    }

    /**
     * Six entries, read by the constructor and setValue null checks.
     */
    private static final String[] strings;
}
