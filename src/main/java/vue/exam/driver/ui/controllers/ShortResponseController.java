/*
 * Controller that binds a short-response exam item to one text field: bindComponents2 picks the
 * field, and an optional required indicator, from the component array using indexes read from the
 * content node, then registers this controller for the field's input and validation callbacks.
 * Typed text goes through handleEvent, which records it only if intermediate validation passes,
 * and onInputChanged copies the text into the item model. Validation changes reported through
 * validationChanged open a message dialog built from errorTitle and errorText.
 * applyCorrectResponses and applyFixedChoices read the rule set's correct-response operators and
 * record a derived answer by integer, decimal or text type: either a value inside the rules' range
 * or one offset from a rule's target. Methods that use the field require bindComponents2 to have
 * run and detach not to have run since.
 */
package vue.exam.driver.ui.controllers;

import com.vue.util.Validator;

import java.text.DecimalFormat;
import java.util.Collection;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.ResponseStore;
import vue.exam.core.resource.Message;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.driver.accessibility.AccessibilityProvider;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.ResponseType;
import vue.exam.driver.control.items.ShortResponseItem;
import vue.exam.driver.ui.components.ExamContentComponent;
import vue.exam.driver.ui.components.TextFieldComponent;
import vue.exam.driver.ui.components.ValidationListener;
import vue.exam.driver.ui.controllers.validator.InputValidator;
import vue.exam.driver.ui.controllers.validator.ValidationMode;
import vue.exam.driver.ui.dialog.DialogFactory;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.StringInput;

public final class ShortResponseController extends AbstractInputController<ShortResponseItem> implements
		ValidationListener, AccessibilityProvider {
	private static final String EMPTY = "";
	/**
	 * Help key attached to the field's component as a client property in bindComponents2.
	 */
	private static final String contextHelpKey;
	private final DialogFactory dialog;
	private final InputValidator validator;
	/**
	 * Optional: null when the node has no REQUIRED_INDICATOR_INDEX attribute, in which case no
	 * indicator is bound or toggled.
	 */
	private final Integer requiredIndicatorIndex;
	/**
	 * Position of the text field in the array given to bindComponents2; also the index passed to
	 * recordResponse and the only index onInputChanged accepts.
	 */
	private final int inputIndex;
	/**
	 * Shown in the error dialog and returned by getDisplayText when final validation fails.
	 */
	private final String errorText;
	private final String errorTitle;
	
	private ExamContentComponent requiredIndicator;	
	private TextFieldComponent textField;
	/**
	 * Reentrancy guard, so a validation change raised while a dialog is being displayed does not
	 * open a second one.
	 */
	private boolean showingError;

	/**
	 * Texts used by the Validator checks, exception messages and fallback answers, filled once by
	 * index in the static initializer.
	 */
	private static final String[] TEXTS;

	static {
		contextHelpKey = decode("");
		String[] texts = new String[20];
		texts[0] = decode("");
		texts[1] = decode("");
		texts[2] = decode("");
		texts[3] = decode("");
		texts[4] = decode("");
		texts[5] = decode("");
		texts[6] = decode("");
		texts[7] = decode("");
		texts[8] = decode("");
		texts[9] = decode("");
		texts[10] = decode("");
		texts[11] = decode("");
		texts[12] = decode("");
		texts[13] = decode("");
		texts[14] = decode("");
		texts[15] = decode("");
		texts[16] = decode("");
		texts[17] = decode("");
		texts[18] = decode("");
		texts[19] = decode("");
		TEXTS = texts;
	}

	// Restores a text that is stored XOR-masked in the class file.
	private static String decode(String encoded) {
		// Works on a copy of the characters; the mask cycles with period five by position, and
		// because XOR with the same mask undoes itself, applying decode twice returns the input.
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 14;
				break;
			case 1:
				mask = 83;
				break;
			case 2:
				mask = 95;
				break;
			case 3:
				mask = 86;
				break;
			default:
				mask = 76;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
			i++;
		}
		// Interning makes equal decoded texts share one String instance.
		return new String(chars).intern();
	}
	
	public ShortResponseController(int controlIndex, ContentNode node,
			ShortResponseItem question, ResponseStore store,
			ResourceContainer bundle, InputValidator validator,
			DialogFactory dialog) {
		// Java requires super to come first, so the model and store reach the superclass before
		// the argument checks below run.
		super(controlIndex, question, store);
		Validator.notNull(TEXTS[15], node);
		// Rejects nodes of any other content type; the attribute lookups below assume a
		// short-response node.
		Validator.isEqual(TEXTS[13], NodeType.SHORT_RESPONSE_ITEM, node.getContentType());
		Validator.notNull(TEXTS[16], question);
		Validator.notNull(TEXTS[9], store);
		Validator.notNull(TEXTS[10], bundle);
		Validator.notNull(TEXTS[14], validator);
		Validator.notNull(TEXTS[11], dialog);
		
		this.validator = validator;
		this.dialog = dialog;

		requiredIndicatorIndex = (Integer) node
				.getAttribute(AttributeKey.REQUIRED_INDICATOR_INDEX);
		final String validatorMessage = (String) node
				.getAttribute(AttributeKey.VALIDATOR_MESSAGE);
		final Message message = bundle.getMessageResource(
				TEXTS[18], TEXTS[17]);		
		// When present, the node's validator message replaces only the text; the title on the next
		// line always comes from the bundle message.
		this.errorText = validatorMessage != null ? validatorMessage : message.getText();
		this.errorTitle = message.getTitle();
		Integer inputIndex = (Integer) node
				.getAttribute(AttributeKey.INPUT_COMPONENT_INDEX);
		// A missing input index fails at construction rather than at binding time, because
		// bindComponents2 and every recordResponse call depend on it.
		if(inputIndex == null) {
			throw new IllegalStateException(TEXTS[12]+AttributeKey.INPUT_COMPONENT_INDEX+')');			
		}					
		this.inputIndex = inputIndex.intValue();
	}
	
	@Override
	protected boolean handleEvent(InputEvent e) {
		Validator.notNull(TEXTS[7], e);		
		StringInput strp = (StringInput)textField.getInputDescriptor();
		boolean validated = validator.validate(ValidationMode.INTERMEDIATE, strp.getText());
		if(validated) {
			recordResponse(inputIndex, strp);
		}
		return validated;
	}
	
	/**
	 * The finally block clears the guard even when creating or displaying the dialog throws, so
	 * later errors can still be reported.
	 */
	private void showErrorDialog() {
		if(showingError)
			return;
		showingError = true;
		try {
			dialog.createMessageDialog(new Message(errorTitle, errorText)).display();
		} finally {
			showingError = false;
		}
	}
	
	@Override
	protected void onActiveChanged(boolean enabled) {
		textField.setFocusable2(enabled);
		if(requiredIndicator != null)
			requiredIndicator.setVisible(enabled);
	}

	@Override
	protected void bindComponents2(ExamContentComponent[] components) {
		Validator.notEmpty(TEXTS[6], components);		
		if(requiredIndicatorIndex != null) {
			requiredIndicator = components[requiredIndicatorIndex.intValue()];
		}
		
		textField = (TextFieldComponent)components[inputIndex];	
		
		// The field starts with the model's stored value and is focusable only if the controller
		// should currently be active.
		textField.addListener(this);
		textField.setInputDescriptor(new StringInput(getModel().getValue()));
		textField.setFocusable2(shouldBeActive());

		textField.addValidationListener(this);
		textField.setInputValidator(validator);

		// set context help
		setContextHelpKey(contextHelpKey);
	}
	
	@Override
	public void setContextHelpKey(Object contextHelpId) {
		textField.getComponent().putClientProperty(
			TEXTS[19], contextHelpId);
	}
	
	@Override
	public void detach() {		
		if(textField != null) {
			textField.removeListener(this);
			textField.removeValidationListener(this);
			textField.setInputValidator(null);
			textField = null;
		}	
	}
	
	@Override
	public void refresh() {
		// Clears the field with applyInputDescriptor and then passes the same empty input through
		// onInputEvent, so the cleared value takes the same path as typed input.
		StringInput inputp = new StringInput(EMPTY);
		textField.applyInputDescriptor(inputp, true);
		onInputEvent(new InputEvent(this, inputp));
	}

	@Override
	protected void onFocusRequested() {
		textField.getComponent().requestFocus();
	}

	@Override
	public void applyCorrectResponses(ResponseRuleSet cr) {
		Collection<ImmutableResponseOperator> correctResponseOperators = cr
				.getAllCorrectResponseOperators();
		if (correctResponseOperators.isEmpty()) {
			return;
		}
		ShortResponseItem item = getModel();
		ResponseType inputType = item.getResponseType();
		if (inputType.equals(ResponseType.INTEGER)) {
			fillIntegerMidpoint(correctResponseOperators, item);
			return;
		}
		if (inputType.equals(ResponseType.DECIMAL)) {
			fillDecimalMidpoint(correctResponseOperators, item);
			return;
		}
		fillTextAnswer(correctResponseOperators, item);
	}

	/**
	 * Combines every matching rule into a float range: LT and LTE both set upper, GT and GTE both
	 * set lower, and a later rule of the same kind overwrites an earlier one. The first matching
	 * EQUAL records its target as is and ends the method. Rules whose respident differs from the
	 * item name, ignoring case, are skipped. For GT 2 and LT 5 the midpoint is (2+5)/2 = 3.5,
	 * recorded as "3.5"; a non-numeric target throws NumberFormatException.
	 */
	private void fillDecimalMidpoint(
			Collection<ImmutableResponseOperator> correctRuleEvaluatorsp,
			ShortResponseItem question) {
		// Handle LT/LE and GT/GE
		Float lower = -Float.MAX_VALUE;
		Float upper = Float.MAX_VALUE;
		for (ImmutableResponseOperator rule : correctRuleEvaluatorsp) {
			String definedResponseVariable = rule.getRespident();
			if (!question.getName()
					.equalsIgnoreCase(definedResponseVariable)) {
				continue;
			}
			ResponseOperatorType ruleType = rule.getResponseOperatorType();
			if (ruleType.equals(ResponseOperatorType.EQUAL)) {
				StringInput input = new StringInput(rule
						.getComparisonTarget());
				recordResponse(inputIndex, input);
				return;
			} else if (ruleType.equals(ResponseOperatorType.LT)
					|| ruleType.equals(ResponseOperatorType.LTE)) {
				upper = Float.parseFloat(rule.getComparisonTarget());
			} else if (ruleType.equals(ResponseOperatorType.GT)
					|| ruleType.equals(ResponseOperatorType.GTE)) {
				lower = Float.parseFloat(rule.getComparisonTarget());
			}
		}
		// Now compute midpoint of range. If no limits are specified,
		// a midpoint of zero results.
		float midpoint = (float) ((lower + upper) / 2.0);
		// With only LT 10, lower stays -Float.MAX_VALUE, so the recorded value is about -1.7E38
		// rather than a number near 10.
		StringInput input = new StringInput(String.valueOf(midpoint));
		recordResponse(inputIndex, input);
	}

	/**
	 * Like the decimal case, but strict bounds are made inclusive: LT v gives upper v-1 and GT v
	 * gives lower v+1. For GT 3 and LT 10 the range is 4..9 and the recorded midpoint is 13/2 = 6.
	 */
	private void fillIntegerMidpoint(
			Collection<ImmutableResponseOperator> correctRuleEvaluators,
			ShortResponseItem question) {
		// Handle LT/LE and GT/GE
		Integer lower = Integer.MIN_VALUE;
		Integer upper = Integer.MAX_VALUE;
		for (ImmutableResponseOperator rule : correctRuleEvaluators) {
			String var = rule.getRespident();
			boolean matchingVar = question.getName()
					.equalsIgnoreCase(var);
			if (!matchingVar) {
				continue;
			}
			ResponseOperatorType ruleType = rule.getResponseOperatorType();
			if (ruleType.equals(ResponseOperatorType.EQUAL)) {
				StringInput input = new StringInput(rule
						.getComparisonTarget());
				recordResponse(inputIndex, input);
				return;
			} else if (ruleType.equals(ResponseOperatorType.LT)) {
				upper = Integer.parseInt(rule.getComparisonTarget()) - 1;
			} else if (ruleType.equals(ResponseOperatorType.LTE)) {
				upper = Integer.parseInt(rule.getComparisonTarget());
			} else if (ruleType.equals(ResponseOperatorType.GT)) {
				lower = Integer.parseInt(rule.getComparisonTarget()) + 1;
			} else if (ruleType.equals(ResponseOperatorType.GTE)) {
				lower = Integer.parseInt(rule.getComparisonTarget());
			}
		}
		// Now compute midpoint of range. If no limits are specified,
		// a midpoint of zero results.
		int midpoint = (int) (((long) upper + lower) / 2);
		// Summing as long keeps MIN_VALUE + MAX_VALUE at -1 instead of overflowing, and -1/2
		// truncates to 0; with only GTE 5 the result is (2147483647+5)/2 = 1073741826.
		StringInput input = new StringInput(String.valueOf(midpoint));
		recordResponse(inputIndex, input);
	}

	/*
	 * Fill a possibly correct answer. if the correct answer is of type EQUAL,
	 * use that value, otherwise use a default text.
	 */
	private void fillTextAnswer(
			Collection<ImmutableResponseOperator> correctResponseEvaluatorsp,
			ShortResponseItem question) {
		// Only the first matching EQUAL rule is used and other operator types are ignored; with no
		// match, TEXTS[4] is recorded as the answer.
		for (ImmutableResponseOperator rule : correctResponseEvaluatorsp) {
			String var = rule.getRespident();
			boolean matchingVar = question.getName()
					.equalsIgnoreCase(var);
			if (!matchingVar) {
				continue;
			}
			ResponseOperatorType ruleType = rule.getResponseOperatorType();
			if (ruleType.equals(ResponseOperatorType.EQUAL)) {
				StringInput strp = new StringInput(rule
						.getComparisonTarget());
				recordResponse(inputIndex, strp);
				return;
			}
		}		
		StringInput strp = new StringInput(TEXTS[4]);
		recordResponse(inputIndex, strp);
	}

	@Override
	public void applyFixedChoices(ResponseRuleSet cr) {
		Collection<ImmutableResponseOperator> correctResponseOperators = cr
				.getAllCorrectResponseOperators();
		if (correctResponseOperators.isEmpty()) {
			return;
		}

		ShortResponseItem question = getModel();
		ResponseType inputType = question.getInputType();
		if (inputType.equals(ResponseType.INTEGER)) {
			fillIntegerBound(correctResponseOperators, question);
			return;
		}
		if (inputType.equals(ResponseType.DECIMAL)) {
			fillDecimalFormatted(correctResponseOperators, question);
			return;
		}
		fillStringAnswer(correctResponseOperators, question);
	}

	/**
	 * Same selection as fillTextAnswer: the first matching EQUAL target is recorded, otherwise
	 * TEXTS[5].
	 */
	private void fillStringAnswer(
			Collection<ImmutableResponseOperator> correctRuleEvaluatorsp,
			ShortResponseItem question) {
		for (ImmutableResponseOperator rule : correctRuleEvaluatorsp) {
			String var = rule.getRespident();
			boolean matchingVar = question.getName()
					.equalsIgnoreCase(var);
			if (!matchingVar) {
				continue;
			}
			ResponseOperatorType ruleType = rule.getResponseOperatorType();
			if (ruleType.equals(ResponseOperatorType.EQUAL)) {
				String value = rule.getComparisonTarget() + EMPTY;
				StringInput strp = new StringInput(value);				
				recordResponse(inputIndex, strp);
				return;
			}
		}
		StringInput strp = new StringInput(TEXTS[5]);
		recordResponse(inputIndex, strp);
	}

	/**
	 * Uses only the first matching rule with a recognized operator and moves one unit away from
	 * its target: EQUAL, LT and LTE add 1, while GT and GTE subtract 1. For EQUAL "2.5" the value
	 * is 3.5; with no matching rule it stays 0.
	 */
	private void fillDecimalFormatted(
			Collection<ImmutableResponseOperator> correctRuleEvaluatorsp,
			ShortResponseItem question) {
		// Handle LT/LE and GT/GE
		double value = 0;
		String str = "";
		for (ImmutableResponseOperator rule : correctRuleEvaluatorsp) {
			String definedResponseVariable = rule.getRespident();
			if (!question.getName()
					.equalsIgnoreCase(definedResponseVariable)) {
				continue;
			}
			ResponseOperatorType ruleType = rule.getResponseOperatorType();
			// str is set before the operator check, so a matching rule with an unrecognized
			// operator still sets the text used for the scale, and a later matching rule can
			// replace it.
			str = rule.getComparisonTarget();
			if (ruleType.equals(ResponseOperatorType.EQUAL)) {
				value = Float.parseFloat(rule.getComparisonTarget()) + 1.0;
				break;
			} else if (ruleType.equals(ResponseOperatorType.LT)
					|| ruleType.equals(ResponseOperatorType.LTE)) {
				value = Float.valueOf(rule.getComparisonTarget()) + 1.0;
				break;
			} else if (ruleType.equals(ResponseOperatorType.GT)
					|| ruleType.equals(ResponseOperatorType.GTE)) {
				value = Float.valueOf(rule.getComparisonTarget()) - 1.0;
				break;
			}
		}
		assert str != null;
		// find the number of places after the decimal point
		int decimalPointPos = str.indexOf('.');
		// Scale counts the digits after the first '.'. For "2.50" the point is at 1 and the length
		// is 4, giving scale 2; a target without '.', or an empty str, gives 0.
		int scale = decimalPointPos >= 0 ? str.length() - decimalPointPos - 1
				: 0;
		// create the pattern
		StringBuilder pattern = new StringBuilder(TEXTS[0]);
		// Appends one optional '#' digit per fractional digit of the target after the TEXTS[0]
		// prefix.
		for (int i = 0; i < scale; ++i) {
			pattern.append('#');
		}
		DecimalFormat form = new DecimalFormat(pattern.toString());
		StringInput strp = new StringInput(form.format(value));
		recordResponse(inputIndex, strp);
	}

	/**
	 * Records a value derived from the first matching rule with a recognized operator, or 0 if
	 * there is none. For target 7: EQUAL gives 8, LT gives 7, LTE gives 8, GT gives 7 and GTE
	 * gives 6.
	 */
	private void fillIntegerBound(
			Collection<ImmutableResponseOperator> correctRuleEvaluatorsp,
			ShortResponseItem question) {
		int value = 0;
		for (ImmutableResponseOperator rule : correctRuleEvaluatorsp) {
			String definedResponseVariable = rule.getRespident();
			if (!question.getName()
					.equalsIgnoreCase(definedResponseVariable)) {
				continue;
			}
			ResponseOperatorType ruleType = rule.getResponseOperatorType();
			if (ruleType.equals(ResponseOperatorType.EQUAL)) {
				value = Integer.parseInt(rule.getComparisonTarget()) + 1;
				break;
			} else if (ruleType.equals(ResponseOperatorType.LT)) {
				value = Integer.valueOf(rule.getComparisonTarget()) - 1 + 1;
				break;
			} else if (ruleType.equals(ResponseOperatorType.LTE)) {
				value = Integer.valueOf(rule.getComparisonTarget()) + 1;
				break;
			} else if (ruleType.equals(ResponseOperatorType.GT)) {
				value = Integer.valueOf(rule.getComparisonTarget()) + 1 - 1;
				break;
			} else if (ruleType.equals(ResponseOperatorType.GTE)) {
				value = Integer.valueOf(rule.getComparisonTarget()) - 1;
				break;
			}
		}
		StringInput strp = new StringInput(String.valueOf(value));
		recordResponse(inputIndex, strp);
	}

	@Override
	public void applyViewMode(ViewMode screen, ResponseRuleSet cr) {
		// Nothing to do
	}

	@Override
	public void clearRules(ResponseRuleSet cr) {
		// Nothing to do
	}

	@Override
	public void onInputChanged(int index, InputDescriptor input) {
		if(index != inputIndex) {
			throw new IllegalArgumentException(TEXTS[1]);
		}
		Validator.notNull(TEXTS[2], input);	
		if(!(input instanceof StringInput)) {
			throw new IllegalArgumentException(
					TEXTS[3] + input);
		}
		StringInput strp = (StringInput) input;
		getModel().setValue(strp.getText());
	}

	@Override
	public String getDisplayText() {
		String text = ((StringInput)textField.getInputDescriptor()).getText();			
		return validate(ValidationMode.FINAL, text);
	}

	@Override
	public boolean hasInputFocus() {
		return textField.getComponent().hasFocus();
	}	
	
	/**
	 * Null or zero-length text skips the validator entirely, so a blank field never reports an
	 * error from here.
	 */
	private String validate(ValidationMode mode, String text) {		
		Validator.notNull(TEXTS[8], mode);
		if(text != null && text.length() > 0) {
			return validator.validate(mode, text) ? EMPTY : errorText;
		}else {
			return EMPTY;
		}
	}
	
	@Override
	public void validationChanged() {
		showErrorDialog();
	}
}
