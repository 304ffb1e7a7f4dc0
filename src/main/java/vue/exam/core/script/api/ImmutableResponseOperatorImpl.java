/*
 * Builds read-only response operators in one of two shapes. A comparison leaf holds a response
 * identifier, an optional qualifier and a comparison target. A compound node holds immutable
 * copies of child operators. Each constructor accepts only the operator types whose
 * isComparisonOperator flag matches its shape, and throws IllegalArgumentException with a
 * formatted message for the others. All fields are final and set once, and the getters return them
 * as stored.
 */
package vue.exam.core.script.api;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vue.exam.driver.control.evaluators.ResponseOperator;

public class ImmutableResponseOperatorImpl implements ImmutableResponseOperator {

    /**
     * Delegates with a null qualifier, so getQualifier returns null for leaves built through this
     * constructor.
     */
    public ImmutableResponseOperatorImpl(final ResponseOperatorType responseOperatorType, final String respident, final String comparisonTarget) {
        this(responseOperatorType, null, respident, comparisonTarget);
    }

    public ImmutableResponseOperatorImpl(final ResponseOperatorType responseOperatorType, final String qualifier, final String respident,
            final String comparisonTarget) {
        Validator.notEmpty(messages[4], respident);
        // The type is null-checked here because the next line calls isComparisonOperator on it.
        Validator.notNull(messages[1], responseOperatorType);
        if (!responseOperatorType.isComparisonOperator()) {
            throw new IllegalArgumentException(String.format(messages[2], responseOperatorType.name()));
        }
        // EXTERNAL and UNANSWERED are the only comparison types that may omit the comparison
        // target; every other comparison type needs a non-empty one.
        if (!(responseOperatorType.equals(ResponseOperatorType.EXTERNAL) || responseOperatorType.equals(ResponseOperatorType.UNANSWERED))) {
            Validator.notEmpty(messages[3], comparisonTarget);
        }

        this.qualifier = qualifier;
        this.responseOperatorType = responseOperatorType;
        this.respident = respident;
        this.comparisonTarget = comparisonTarget;
        // Leaves get an immutable empty list rather than null, so callers can iterate
        // getSubordinates on any node without a null check.
        subordinates = Collections.emptyList();
    }

    public ImmutableResponseOperatorImpl(final ResponseOperatorType responseOperatorType, final ResponseOperator... subordinate) {
        Validator.notNull(messages[1], responseOperatorType);
        // This is the inverse of the leaf constructor's test, so a comparison type can never build
        // a node with children.
        if (responseOperatorType.isComparisonOperator()) {
            throw new IllegalArgumentException(String.format(messages[0], responseOperatorType.name()));
        }

        this.responseOperatorType = responseOperatorType;
        this.comparisonTarget = null;
        this.qualifier = null;
        this.respident = null;
        // Each child is replaced by its getImmutableResponseOperator result, so the subtree holds
        // only immutable nodes. A null element in the varargs array fails on that call. Zero
        // arguments give an empty list.
        subordinates = new ArrayList<>(subordinate.length);
        for (final ResponseOperator operator : subordinate) {
            subordinates.add(operator.getImmutableResponseOperator());
        }
    }

    @Override
    public String getComparisonTarget() {
        return comparisonTarget;
    }

    @Override
    public String getQualifier() {
        return qualifier;
    }

    @Override
    public String getRespident() {
        return respident;
    }

    @Override
    public ResponseOperatorType getResponseOperatorType() {
        return responseOperatorType;
    }

    @Override
    public List<ImmutableResponseOperator> getSubordinates() {
        return subordinates;
    }

    private final String comparisonTarget;

    private final String qualifier;

    private final String respident;

    private final ResponseOperatorType responseOperatorType;

    private final List<ImmutableResponseOperator> subordinates;

    /**
     * The constructors pick messages by index: 0 for a comparison type given to the compound
     * constructor, 1 for a null type, 2 for a non-comparison type given to a leaf, 3 for a missing
     * target and 4 for a missing respident.
     */
    private static final String[] messages;

    // Decodes the XOR-encoded message strings.
    static {
        final String[] encoded = { "", "", "", "", "" };
        final String[] strings = new String[5];
        for (int index = 0; index < strings.length; index++) {
            final char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // The key cycles with period five by character position. For example, position 7
                // gives 7 % 5 = 2 and therefore key 19, the same key as position 2.
                final int modulus = i % 5;
                int g;

                if (modulus == 0) {
                    g = 7;
                }
                else if (modulus == 1) {
                    g = 124;
                }
                else if (modulus == 2) {
                    g = 19;
                }
                else if (modulus == 3) {
                    g = 30;
                }
                else {
                    g = 91;
                }
                // XOR with the same key is its own inverse, and the char cast keeps the low 16
                // bits of the result.
                chars[i] = (char) (chars[i] ^ g);
            }
            strings[index] = new String(chars).intern();
        }
        messages = strings;
    }

}
