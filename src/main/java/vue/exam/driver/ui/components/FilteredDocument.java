package vue.exam.driver.ui.components;

import com.vue.util.Validator;

import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import vue.exam.driver.ui.controllers.validator.InputValidator;

/**
 * A plain document whose changes pass through a validating
 * document filter.
 */
public class FilteredDocument extends PlainDocument implements ValidatedInputComponent {
	/**
	 * Provides a way for the filtered document to filter content before it can
	 * be accepted as input.
	 */
	private final ValidatingDocumentFilter documentFilter = new ValidatingDocumentFilter();

	/**
	 * The serial version UID
	 */
	static final long serialVersionUID = 4107591478194862512L;

    /**
     * Constructs a new FilteredDocument
     */
    public FilteredDocument() {
        super();
        this.setDocumentFilter(documentFilter);
    }

	@Override
	public Document getDocument() {
		return this;
	}

	@Override
	public void addValidationListener(ValidationListener l) {
		Validator.notNull(stringTable, l);
		documentFilter.addValidationListener(l);
	}

	@Override
	public void removeValidationListener(ValidationListener l) {
		Validator.notNull(stringTable, l);
		documentFilter.removeValidationListener(l);
	}

	@Override
	public void setInputValidator(InputValidator inputValidator) {
		documentFilter.setValidator(inputValidator);
	}

	/**
	 * Message used when a listener argument is checked
	 */
    private static final String stringTable;

    static {
        // XOR with a repeating five-value key
        char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
            case 0:
                key = 101;
                break;
            case 1:
                key = 103;
                break;
            case 2:
                key = 24;
                break;
            case 3:
                key = 88;
                break;
            default:
                key = 101;
                break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        stringTable = new String(chars).intern();
    }
}
