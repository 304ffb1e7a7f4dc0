/*
 * Non-modal, initially hidden comment dialog with SAVE as its default button. Its size bounds come
 * from a Window resource looked up in the resource container during construction. The identifier
 * is a decoded constant that also serves as a key in that lookup. applyResult is unsupported, and
 * the dialog is persistent.
 */
package vue.exam.driver.ui.generation.templating.model;

import com.vue.util.Validator;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.resource.Window;
import vue.exam.driver.ui.dialog.AppLog;
import vue.exam.driver.ui.dialog.DialogAction;
import vue.exam.driver.ui.dialog.DialogButton;
import vue.exam.driver.ui.dialog.DialogPanel;
import vue.exam.driver.ui.dialog.DialogPanelAction;
import vue.exam.driver.ui.dialog.ResponseHandler;
import vue.exam.driver.ui.generation.TemplateType;

public final class CommentDialogModel extends AbstractDialogModel<Object> {
    private static final String windowTitle;

    public CommentDialogModel(AppLog dialogHost, final ResourceContainer resourceContainer) {
        super(dialogHost, false, false);

        // Only the container is checked here; the host is checked by the base constructor.
        Validator.notNull(strings[0], resourceContainer);

        // Only the default button id is recorded; this constructor adds no buttons to the
        // settings.
        getSettings().setDefaultButton(DialogButton.SAVE.name());

        // The two decoded constants are the lookup keys, and windowTitle is the same value
        // getIdentifier returns.
        Window windowResource = resourceContainer.getWindowResource(strings[1], windowTitle);

        // Sizes are fixed at construction, before any createDialogComponent call reads them.
        applyWindowSizes(windowResource);
    }

    @Override
    public DialogAction createDialogComponent() {
        // Builds the same panel as the base version, reading modality and sizes through the
        // accessors.
        return new DialogPanelAction(new DialogPanel(new ResponseHandler(isModal()), this, getSize(),
            getMinimumSize(), getMaximumSize()));
    }

    @Override
    public String getIdentifier() {
        return windowTitle;
    }

    @Override
    public void applyResult(final Object component) {
        // Throws for every call, with a message formatted from the class name.
        throw new UnsupportedOperationException(String.format(strings[2], getClass().getName()));
    }

    @Override
    public TemplateType getTemplateType() {
        return TemplateType.COMMENT_DIALOG;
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
        String[] decoded = new String[3];
        int decodedIndex = 0;
        String decodedWindowTitle = null;

        String s = "";
        // Starting at index 2, the first decoded value becomes windowTitle; the index then resets
        // to -1, slots 0 and 1 of strings fill next, then slot 2, and case 1 ends the loop.
        int index = 2;
        l1:
        while (true) {
            char[] charArray = s.toCharArray();
            for (int i = 0; i < charArray.length; i++) {
                char c = charArray[i];
                switch (i % 5) {
                    case 0:
                        charArray[i] = (char) (c ^ 0x7D);
                        break;
                    case 1:
                        charArray[i] = (char) (c ^ 0x15);
                        break;
                    case 2:
                        charArray[i] = (char) (c ^ 0x6D);
                        break;
                    case 3:
                        charArray[i] = (char) (c ^ 0x1B);
                        break;
                    default:
                        charArray[i] = (char) (c ^ 0x15);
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
                    break l1;
                case 2:
                    decodedWindowTitle = value;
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

        windowTitle = decodedWindowTitle;
        strings = decoded;
    }
}
