package vue.exam.driver.ui.controllers.validator;

import com.vue.util.ClassUtil;
import com.vue.util.Validator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.UnknownTypeWrapper;
import vue.exam.core.resource.ResourceContainer;

/**
 * A RelationalValidator uses a RelationalOperator to validate user input.
 *
 */
public class RelationalValidator implements InputValidator
{
    /** Default format if it can not be found in resources. */
    private static final String                   DEFAULT_FORMAT;
    /** Property key for format for date operands. */
    private static final String                   FORMAT_PROPERTY_KEY;

    /** used Relational operator. */
    private RelationalOperator                    operator;
    /** the operand. */
    private UnknownTypeWrapper<Comparable<?>>     operand;
    /** parser for date inputs. */
    private SimpleDateFormat                      dateFormat;
    /** validation modes supported by this implementation. */
    private static final Collection<ValidationMode> SUPPORTED_MODES;
    /** resources for this class. */
    private final ResourceContainer                 resources;
    /** preparation status. */
    private boolean                                 configured;

    /**
     * Creates a new RelationalValidator using loading missing resources using
     * given <tt>resources</tt>.
     *
     * @param resouces
     *            resources which will be used in this class
     */
    public RelationalValidator(final ResourceContainer resouces)
    {
        super();
        Validator.notNull(strings[2], resouces);
        this.resources = resouces;
    }

    /**
     * Checks whether this implementation has been configured.
     */
    private void checkConfigured()
    {
        if (!this.configured)
        {
            throw new IllegalStateException(strings[6]);
        }
    }

    @Override
    public void configure(final ContentNode node)
    {
        Validator.notNull(strings[1], node);
        this.operator = RelationalOperator.fromString(node
                .getAttribute(AttributeKey.RELATIONAL_OPERATOR));
        this.operand = node.getAttribute(AttributeKey.OPERAND);
        if (!Comparable.class.isAssignableFrom(this.operand.getValue().getClass()))
        {
            throw new IllegalStateException(strings[0]);
        }
        this.configureDateFormat(node);
        this.configured = true;
    }

    /**
     * Configures the DateFormat to be used if current <code>operand</code> is a
     * date.
     *
     * @param node
     *            content node containing format information's
     */
    private void configureDateFormat(final ContentNode node)
    {
        String pattern;
        if (Date.class.isAssignableFrom(this.operand.getValue().getClass())
                || com.vue.util.Date.class.isAssignableFrom(this.operand.getValue().getClass()))
        {
            pattern = node.getAttribute(AttributeKey.INPUT_FORMAT);
            if (pattern == null)
            {
                pattern = this.resources.getPropertyResource(RelationalValidator.FORMAT_PROPERTY_KEY,
                        RelationalValidator.DEFAULT_FORMAT);
            }
            this.dateFormat = new SimpleDateFormat(pattern);
            this.dateFormat.setLenient(false);
        }
    }

    /**
     * Parses <tt>input</tt> and converts it into an {@link Comparable}.
     *
     * @param oClass
     *            class to be returned
     * @param input
     *            input which is parsed to an instance of <tt>oClass</tt>
     * @return internal representation for the given input if the given
     *         <tt>input</tt> was parseable
     * @throws ParseException
     *             if parsing fails
     */
    private Comparable<?> parseOperand(
                                       final Class<? extends Comparable> oClass,
                                       final String input) throws ParseException
    {
        if (Date.class.isAssignableFrom(oClass))
        {
            return this.dateFormat.parse(input);
        }
        if (com.vue.util.Date.class.isAssignableFrom(oClass))
        {
            return new com.vue.util.Date(this.dateFormat.parse(input).getTime());
        }
        return ClassUtil.makeInstance(oClass, input);
    }

    /**
     * This implementation supports {@link ValidationMode#FINAL} and
     * {@link ValidationMode#INTERMEDIATE}; <tt>INTERMEDIATE</tt> always
     * returns <tt>true</tt>. An input that can not be parsed is invalid.
     */
    @Override
    public boolean validate(final ValidationMode mode, final String input)
    {
        Comparable<?> operandClone;
        String clone;
        boolean valid;
        this.checkConfigured();
        Validator.notNull(strings[3], mode);
        Validator.notNull(strings[4], input);
        valid = false;
        if (!RelationalValidator.SUPPORTED_MODES.contains(mode))
        {
            throw new IllegalArgumentException(strings[5] + mode);
        }
        if (ValidationMode.INTERMEDIATE.equals(mode))
        {
            valid = true;
        }
        else if (ValidationMode.FINAL.equals(mode))
        {
            clone = input.replace("", "");
            try
            {
                operandClone = this.parseOperand(this.operand.getValue()
                        .getClass(), clone);
            }
            catch (final Exception e)
            {
                return false;
            }
            valid = this.operator.evaluate(operandClone, this.operand.getValue());
        }
        else
        {
            valid = false;
        }
        return valid;
    }

    /**
     * No hint is provided by this implementation.
     */
    @Override
    public ValidationHint getHint()
    {
        ValidationHint hint;
        hint = null;
        return hint;
    }

    /** Message texts, stored encoded and decoded on class load. */
    private static final String[]    strings;
    static
    {
        String[] decoded = new String[7];
        String chunk = "";
        String[] decodedRef = decoded;
        String defaultFormat = null;
        String formatPropertyKey = null;
        int slot = 0;
        int next = 6;
        label_loop:
        while (true)
        {
            char[] chars = chunk.toCharArray();
            for (int pos = 0; pos < chars.length; pos++)
            {
                final int key;
                switch (pos % 5)
                {
                case 0:  key =  109; break;
                case 1:  key =  74; break;
                case 2:  key =  109; break;
                case 3:  key =  123; break;
                default: key =  27; break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            String str = new String(chars).intern();
            switch (next)
            {
            case 0:  decodedRef[slot] = str;  decodedRef = decoded; slot = 2; chunk = "";next = 1; break;
            case 1:  decodedRef[slot] = str;  decodedRef = decoded; slot = 3; chunk = "";next = 2; break;
            case 2:  decodedRef[slot] = str;  decodedRef = decoded; slot = 4; chunk = "";next = 3; break;
            case 3:  decodedRef[slot] = str;  decodedRef = decoded; slot = 5; chunk = "";next = 4; break;
            case 4:  decodedRef[slot] = str;  decodedRef = decoded; slot = 6; chunk = "";next = 5; break;
            case 5:  decodedRef[slot] = str;  break label_loop;
            case 6:  defaultFormat = str;  chunk = "";next = 7; break;
            case 7:  formatPropertyKey = str;  chunk = "";next = -1; break;
            default: decodedRef[slot] = str;  decodedRef = decoded; slot = 1; chunk = "";next = 0; break;
            }
        }
        strings = decoded;
        DEFAULT_FORMAT = defaultFormat;
        FORMAT_PROPERTY_KEY = formatPropertyKey;
        SUPPORTED_MODES = EnumSet.of(ValidationMode.FINAL,
                ValidationMode.INTERMEDIATE);
    }
}
