/*
 * Swing DocumentFilter that checks every edit before it reaches the document. insertString and
 * remove both become replace calls. replace builds the full text the document would hold after the
 * edit, asks the InputValidator in the current mode, and applies the edit only if it passes.
 * Rejected edits, and edits whose location turns out to be invalid, change nothing and notify the
 * ValidationListeners instead.
 */
package vue.exam.driver.ui.components;

import com.vue.util.Validator;

import javax.swing.event.EventListenerList;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

import vue.exam.driver.ui.controllers.validator.InputValidator;
import vue.exam.driver.ui.controllers.validator.ValidationMode;

public class ValidatingDocumentFilter extends DocumentFilter {
    /**
     * When null, every edit is accepted.
     */
    private InputValidator validator;
    private static final String validatorName;

    private EventListenerList listeners = new EventListenerList();

    /**
     * Mode passed to every validate call; nothing in this class reassigns it.
     */
    private ValidationMode mode = ValidationMode.INTERMEDIATE;

    static {
        // XOR-decodes the obfuscated string constant
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        validatorName = new String(chars).intern();
    }

    public void addValidationListener(ValidationListener vl) {
        // A null listener is rejected here, with validatorName passed to Validator.notNull, before
        // it can reach the list.
        Validator.notNull(validatorName, vl);
        this.listeners.add(ValidationListener.class, vl);
    }

    private void notifyListeners() {
        // getListeners returns an array, so listeners may add or remove themselves during the
        // loop.
        ValidationListener[] all = this.listeners.getListeners(ValidationListener.class);
        for (ValidationListener vl : all) {
            vl.validationChanged();
            if (BaseInputComponent.debugMode) {
                return;
            }
        }
    }

    @Override // javax.swing.text.DocumentFilter
    public void insertString(DocumentFilter.FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
        // Null or empty inserts return at once, with no validation and no notification.
        if (string == null || string.length() == 0) {
            return;
        }
        replace(fb, offset, 0, string, attr);
    }

    /**
     * Worked example: document "abc", offset 1, length 1, text "XY" gives "a" + "XY" + "c" =
     * "aXYc", and newLength = 3 + 2 - 1 = 4. getText throws BadLocationException for an
     * out-of-range offset or length, and that exception reaches the caller.
     */
    private boolean isValidEdit(Document doc, int offset, int length, String text) throws BadLocationException {
        if (this.validator == null) {
            return true;
        }
        // Null text is treated as a pure removal of length characters.
        String newText = text != null ? text : "";
        int oldLength = doc.getLength();
        int newLength = oldLength + newText.length() - length;
        StringBuilder sb = new StringBuilder(newLength);
        sb.append(doc.getText(0, offset));
        sb.append(newText);
        sb.append(doc.getText(offset + length, oldLength - (offset + length)));
        return this.validator.validate(this.mode, sb.toString());
    }

    @Override // javax.swing.text.DocumentFilter
    public void remove(DocumentFilter.FilterBypass fb, int offset, int length) throws BadLocationException {
        // Deletion runs through replace with empty text, so it passes through the same validation
        // as an insert.
        replace(fb, offset, length, "", null);
    }

    public void removeValidationListener(ValidationListener vl) {
        this.listeners.remove(ValidationListener.class, vl);
    }

    @Override // javax.swing.text.DocumentFilter
    public void replace(DocumentFilter.FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        // On rejection the document is left unchanged and only the listeners learn of it.
        if (!isValidEdit(fb.getDocument(), offset, length, text)) {
            notifyListeners();
            return;
        }
        try {
            super.replace(fb, offset, length, text, attrs);
        } catch (BadLocationException e) {
            notifyListeners();
        }
    }

    public void setValidator(InputValidator validator) {
        this.validator = validator;
    }
}
