/*
 * Response model for a short text answer, held in memory as one string. The constructor seeds the
 * value from the node's initial response, if one is given. It also builds an input validator from
 * the node's validation node, or uses an accept-all default, to decide whether non-empty text is
 * complete. The scorer is used only when attributes are requested, and it scores the current text.
 */
package vue.exam.driver.control.items;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.result.ItemResultType;
import vue.exam.driver.ui.controllers.ResponseController;
import vue.exam.driver.ui.controllers.validator.AcceptAllValidator;
import vue.exam.driver.ui.controllers.validator.AnswerScorer;
import vue.exam.driver.ui.controllers.validator.InputValidator;
import vue.exam.driver.ui.controllers.validator.ValidationMode;

/**
 * An in-memory-only response model for a short-response item holding a single text answer.
 */
public final class ShortResponseItem extends BaseResponseModel {

    private final static String RESPONSE_KEY;
    private final ItemControlFactory controllerFactory;
    /**
     * Scores the current text when getAttributes is called.
     */
    private final AnswerScorer validatorFactory;
    /**
     * The single answer. It is null until set, and setValue stores any value unchanged, including
     * null or empty.
     */
    private String text2;
    /**
     * Fixed at construction; configure is called on it once in the constructor.
     */
    final InputValidator validator;
    private final static String[] MESSAGES;
    /**
     * One shared accept-all instance, used by every item that has no validation node.
     */
    private final static AcceptAllValidator DEFAULT_VALIDATOR;
    static {
        RESPONSE_KEY = decode("");
        MESSAGES = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
        DEFAULT_VALIDATOR = new AcceptAllValidator();
    }

    /**
     * Reverses the XOR masking applied to the string constants of this class.
     */
    private static String decode(String value) {
        // Each character is XORed with the mask for its index modulo 5, and the result is interned
        // so equal constants share one instance.
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ mask(i));
        }
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 5) {
            case 0:
                return 30;
            case 1:
                return 45;
            case 2:
                return 54;
            case 3:
                return 105;
            default:
                return 55;
        }
    }

    public ShortResponseItem(ContentNode node, ItemControlFactory controllerFactory, final SecondaryBeanFactory factory,
            AnswerScorer validatorFactory) {
        // The node must be a SHORT_RESPONSE_ITEM and all three collaborators must be non-null.
        super(node, ResponseType.STRING);
        Validator.isEqual(MESSAGES[1], NodeType.SHORT_RESPONSE_ITEM,
            node.getContentType());
        Validator.notNull(MESSAGES[3], controllerFactory);
        Validator.notNull(MESSAGES[2], factory);
        Validator.notNull(MESSAGES[0], validatorFactory);
        this.controllerFactory = controllerFactory;
        this.validatorFactory = validatorFactory;

        String s = (String) node.getAttribute(AttributeKey.INITIAL_RESPONSE);
        // An absent or empty initial response leaves the value null, so the item starts as
        // SKIPPED.
        if (!StringUtil.isEmpty(s)) {
            // setValue only stores the text, so it can run before validator is assigned.
            setValue(s);
        }

        final ContentNode validationNode = (ContentNode) node.getAttribute(AttributeKey.INPUT_VALIDATION);
        if (validationNode == null) {
            validator = DEFAULT_VALIDATOR;
        } else {
            // The bean factory builds the validator from the validation node; the result must be
            // an InputValidator or the cast fails.
            validator = (InputValidator) factory.create(validationNode);
        }
        // configure is called in both cases, with null when the default validator is used.
        validator.configure(validationNode);

    }

    @Override
    public int getChoiceCount() {
        // A short response is a single answer: one choice, at most one response and none required.
        return 1;
    }

    @Override
    public int getMaxResponses() {
        return 1;
    }

    @Override
    public int getMinResponses() {
        return 0;
    }

    @Override
    public List<String> getResponses() {
        // Set text, even an empty string, gives a new mutable one-element list; null gives the
        // shared empty list.
        return text2 != null ? new ArrayList<String>(Arrays.asList(text2))
            : Collections.<String> emptyList();
    }

    @Override
    public String getResultTypeId() {
        return ItemResultType.FREEFORM.getID();
    }

    @Override
    public InputState getInputState() {
        // Null or empty text is SKIPPED; otherwise the validator's FINAL-mode check decides
        // between COMPLETE and INCOMPLETE.
        if (StringUtil.isEmpty(text2)) {
            return InputState.SKIPPED;
        } else if (validator.validate(ValidationMode.FINAL, text2)) {
            return InputState.COMPLETE;
        } else {
            return InputState.INCOMPLETE;
        }
    }

    /**
     * The text response from the user, or null if the input has not been attempted
     */
    @Override
    public String getValue() {
        return text2;
    }

    /**
     * Accepts any value
     */
    @Override
    public boolean isValidResponse(String value) {
        return true;
    }

    @Override
    public boolean allowsMultipleResponses() {
        return false;
    }

    @Override
    public boolean isMultipleChoice() {
        return false;
    }

    @Override
    public ResponseController createController(int index, ContentNode itemRefNode) {
        return controllerFactory.createController(index, itemRefNode, this);
    }

    @Override
    public void setValue(String value) {
        // No validation happens here; completeness is judged only when getInputState is called.
        text2 = value;
    }

    @Override
    public Map<String, String> getAttributes() {
        final Map<String, String> map = new HashMap<String, String>();
        // The scorer's result for the current text is converted with String.valueOf and stored
        // under RESPONSE_KEY in a new map.
        map.put(RESPONSE_KEY, String.valueOf(validatorFactory.score(getValue())));
        return map;
    }
}
