package vue.exam.driver.ui.components;

import com.vue.core.ui.component.JFormattedTextFieldExtended;
import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import org.jetbrains.annotations.Nullable;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.accessibility.FocusCycleConfigurator;
import vue.exam.driver.ui.controller.ControllerBinder;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controllers.TextAlignment;
import vue.exam.driver.ui.controllers.validator.InputValidator;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.StringInput;

/**
 * Input component for single-line text. <br>
 * <br>
 * This is the widget that is used for displaying {@link NodeType#TEXT_FIELD} {@link ContentNode content nodes}. It
 * cannot be used for any other type of node. <br>
 * <br>
 * <b>Focus policy:</b><br>
 * Focus-gained events are only passed on to the parent class once the text field has been focused on since the last call to
 * {@link #setInitialFocus()}.
 * 
 * @see InputComponent
 */
public class TextFieldComponent extends BaseInputComponent implements ValidatingInput {
	
	/**
	 * Resource bundle name used for looking up some of our resources.
	 */
	private static final String resourceBundleName;
	/**
	 * Action bound to Ctrl+Shift+O in our {@link #textField}; it does nothing.
	 */
	private static final Object keyAction;
	/**
	 * Base value for our DPI adjustment routine.
	 */
	private static final int BASE_DPI = 96;
	
	/**
	 * The current font being used for text rendering. <br>
	 * <br>
	 * This is the base for scaling the text size at runtime.
	 */
	private Font font;
	
	/**
	 * Controller for the look-and-feel bits used by this class.
	 */
	private final LookAndFeelController lookAndFeel;
	/**
	 * Resource access utility.
	 */
	private final ResourceContainer resources;
	/**
	 * The underlying text field instance we wrap.
	 */
	private JFormattedTextFieldExtended textField;
	/**
	 * Our document listener.
	 */
	private final DocumentListener documentListener;
	
	/**
	 * The document for the {@link #textField}.
	 */
	private final FilteredDocument document = new FilteredDocument();
	
	/**
	 * Binder the text field is handed to once configured.
	 */
	private ControllerBinder controllerBinder;
	
	/**
	 * Flag indicating whether the focus has been gained by us since the initial focus was set.
	 */
	private boolean hasGainedFocus;
	
	/**
	 * Constructs an initializes this component.
	 * 
	 * @param lookAndFeel
	 *            the look-and-feel controller to use.
	 * @param resources
	 *            default resources to use in configuring the component.
	 * @param controllerBinder
	 *            aggregate controller to use.
	 * @throws IllegalArgumentException
	 *             if the look-and-feel controller or the resources are {@code null}.
	 */
	public TextFieldComponent(LookAndFeelController lookAndFeel, ResourceContainer resources, ControllerBinder controllerBinder) {
		super(false);
		Validator.notNull(strings[1], lookAndFeel);
		Validator.notNull(strings[2], resources);
		
		this.lookAndFeel = lookAndFeel;
		this.resources = resources;
		documentListener = new DocumentHandler();
		document.addDocumentListener(documentListener);
		this.controllerBinder = controllerBinder;
	}
	
	@Override
	public boolean acceptsInitialFocus() {
		return FocusCycleConfigurator.isEnabled();
	}
	
	/**
	 * Sets the colors on our embedded text field instance.
	 */
	private void applyColors() {
		// apply colors
		final Color background = lookAndFeel.getBackgroundColor();
		final Color foreground = lookAndFeel.getForegroundColor();
		textField.setBackground(background);
		textField.setCaretColor(foreground);
		textField.setForeground(foreground);
		textField.setSelectedTextColor(foreground);
		// update highlight colors
		final Color highlightBackground = lookAndFeel.resolveColor(LookAndFeelController.ColorCategory.HIGHLIGHT_BACKGROUND);
		textField.setSelectionColor(highlightBackground);
		final Color highlightForeground = lookAndFeel.resolveColor(LookAndFeelController.ColorCategory.HIGHLIGHT_FOREGROUND);
		textField.setSelectedTextColor(highlightForeground);
	}
	
	@Override
	public void focusGained(FocusEvent e) {
		if (hasGainedFocus) {
			super.focusGained(e);
		}
		setFocused();
		hasGainedFocus = true;
	}
	
	@Override
	public Class<StringInput> getInputClass() {
		return StringInput.class;
	}
	
	@Override
	public boolean isFixedHeight() {
		return true;
	}
	
	@Override
	public boolean isFixedWidth() {
		return true;
	}
	
	@Override
	protected void onApply(ColorSchemeHolder configurationEvent) {
		super.onApply(configurationEvent);
		applyColors();
	}
	
	@Override
	protected void onApply(FontSpec event) {
		super.onApply(event);
		font = UserInterfaceUtilities.getDPIAdjustedFont(event.getFont(), BASE_DPI);
		textField.setFont(lookAndFeel.adjustFont(font));
	}
	
	@Override
	protected void onApply(RenderHints event) {
		super.onApply(event);
		textField.setAntiAliasingEnabled(event.isAntiAliasingEnabled());
	}
	
	@Override
	protected void onApply(ZoomEntry event) {
		super.onApply(event);
		// only the scale factor is applied; the font itself is kept
		textField.setFont(UserInterfaceUtilities.scaleFont(font, event.getFactor()));
	}
	
	@Override
	protected void onConfigure(ContentNode configurationNode) {
		Validator.notNull(strings[7], configurationNode);
		Validator.isEqual(strings[4], NodeType.TEXT_FIELD, configurationNode.getContentType());
		
		// create display components if necessary
		if (textField == null) {
			// build the component
			textField = new JFormattedTextFieldExtended();
			textField.setDocument(document);
			// create the verifier
			textField.setInputVerifier(new FieldVerifier());
			// bind our action to the key
			textField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK), keyAction);
		}
		
		// apply anti-aliasing
		textField.setAntiAliasingEnabled(lookAndFeel.isAntiAliasingEnabled());
		// create the font
		final String fontCategoryName = resources.getPropertyResource(resourceBundleName, strings[3]);
		final LookAndFeelController.FontCategory fontCategory = LookAndFeelController.FontCategory.forName(fontCategoryName);
		if (fontCategory == null) {
			throw new IllegalArgumentException(strings[6] + fontCategoryName);
		} else {
			font = lookAndFeel.getFont(fontCategory, BASE_DPI);
			textField.setFont(lookAndFeel.adjustFont(font));
		}
		
		// set horizontal alignment
		String alignmentValue = (String) configurationNode.getAttribute(AttributeKey.TEXT_ALIGNMENT);
		if (alignmentValue == null || alignmentValue.length() <= 0) {
			// retrieve default alignment
			alignmentValue = resources.getPropertyResource(resourceBundleName, strings[5]);
		}
		textField.setHorizontalAlignment(TextAlignment.fromString(alignmentValue).getAlignmentValue());
		
		final Integer size = (Integer) configurationNode.getAttribute(AttributeKey.TEXT_FIELD_SIZE);
		textField.setColumns(size);
		
		// apply colors
		applyColors();
		controllerBinder.bind(textField);
	}
	
	@Override
	protected JComponent createComponent() {
		return textField;
	}
	
	@Override
	protected InputDescriptor buildDescriptor() {
		return new StringInput(textField.getText());
	}
	
	@Override
	protected void beginInput(InputDescriptor aValue, boolean notifyListeners) {
		Validator.notNull(strings[0], aValue);
		if (!notifyListeners) {
			// deactivate the listener
			document.removeDocumentListener(documentListener);
		}
		try {
			// clear previous content
			if (document.getLength() > 0) {
				document.remove(0, document.getLength());
			}
			// set new content
			final String newContents = ((StringInput) aValue).getText();
			document.insertString(0, newContents, null);
		} catch (BadLocationException e) {
			// ignored
		}
		if (!notifyListeners) {
			// reactivate the listener
			document.addDocumentListener(documentListener);
		}
	}
	
	@Override
	protected void applyDisabled(boolean enabled) {
		textField.setEnabled(enabled);
		applyColors();
	}
	
	@Override
	protected void applyContent(InputState2 state) {}
	
	@Override
	protected void applyMode(ViewMode viewMode) {}
	
	@Override
	public boolean setInitialFocus() {
		final boolean received = textField.requestFocusInWindow();
		textField.getCaret().setDot(0);
		/* Reset the flag so that the next focus gain is treated as the first one. */
		hasGainedFocus = false;
		return received;
	}
	
	@Override
	public void addValidationListener(ValidationListener listener) {
		document.addValidationListener(listener);
	}
	
	@Override
	public void removeValidationListener(ValidationListener listener) {
		document.removeValidationListener(listener);
	}
	
	@Override
	public void setInputValidator(@Nullable InputValidator validator) {
		document.setInputValidator(validator);
	}
	
	@Override
	public void handleInputEvent(InputEvent event) {
		fireEvent(event);
	}
	
	/**
	 * Action that does nothing.
	 */
	private static final class NoOpAction extends AbstractAction {
		
		private static final long serialVersionUID = 8891194336375278318L;
		
		@Override
		public void actionPerformed(ActionEvent e) {}
	}
	
	/**
	 * Listener for typing in our document.
	 */
	private class DocumentHandler implements DocumentListener {
		
		@Override
		public void changedUpdate(DocumentEvent e) {
			// notify listeners
			fireEvent(new InputEvent(TextFieldComponent.this, new StringInput(textField.getText())));
		}
		
		@Override
		public void insertUpdate(DocumentEvent e) {
			changedUpdate(e);
		}
		
		@Override
		public void removeUpdate(DocumentEvent e) {
			changedUpdate(e);
		}
	}
	
	/**
	 * Verifier for our field.
	 */
	private static class FieldVerifier extends InputVerifier {
		
		@Override
		public boolean verify(JComponent input) {
			return true;
		}
	}
	
	private static final String[] strings;
	
	static {
		resourceBundleName = decode("");
		final String[] encoded = { "", "", "", "", "", "", "", "" };
		final String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			decoded[index] = decode(encoded[index]);
		}
		strings = decoded;
		keyAction = new NoOpAction();
	}
	
	/**
	 * Decodes an XOR-encoded string constant.
	 */
	private static String decode(String encoded) {
		final char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			final int key;
			switch (index % 5) {
				case 0:
					key = 13;
					break;
				case 1:
					key = 107;
					break;
				case 2:
					key = 29;
					break;
				case 3:
					key = 63;
					break;
				default:
					key = 92;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}
}
