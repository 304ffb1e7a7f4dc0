/*
 * Wraps a mutable ResponseRuleSet and exposes its conditions, correct conditions and initial
 * variables as immutable wrappers. Each getter builds its list on the first call by wrapping every
 * element of the underlying list, then caches it in a field. Later calls return that cached list
 * even if the wrapped rule set has changed since. The three caches are independent, so calling one
 * getter builds none of the others.
 */
package vue.exam.core.script.api;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.List;

import vue.exam.driver.control.evaluators.ResponseCondition;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.evaluators.Variable;

public class ImmutableResponseRuleSetImpl implements ImmutableResponseRuleSet {

    public ImmutableResponseRuleSetImpl(final ResponseRuleSet responseRuleSet) {
        // Rejects a null rule set at construction, because every getter dereferences proxy on its
        // first call.
        Validator.notNull(nullCheckMessage, responseRuleSet);

        this.proxy = responseRuleSet;
    }

    @Override
    public List<ImmutableResponseCondition> getConditions() {
        // A null field means the list has not been built yet. An empty source list still caches a
        // non-null empty list, so it is built only once.
        if (allConditions == null) {
            final List<ResponseCondition> original = proxy.getConditions();
            allConditions = new ArrayList<>(original.size());
            for (final ResponseCondition responseCondition : original) {
                // Each condition gets its own wrapper. A condition that appears in both
                // getConditions and getCorrectConditions is wrapped twice, as two distinct
                // objects.
                allConditions.add(new ImmutableResponseConditionImpl(responseCondition));
            }
        }

        return allConditions;
    }

    @Override
    public List<ImmutableResponseCondition> getCorrectConditions() {
        if (correctConditions == null) {
            final List<ResponseCondition> original = proxy.getCorrectConditions();
            correctConditions = new ArrayList<>(original.size());
            for (final ResponseCondition responseCondition : original) {
                correctConditions.add(new ImmutableResponseConditionImpl(responseCondition));
            }
        }

        return correctConditions;
    }

    @Override
    public List<ImmutableVariable> getInitialVariables() {
        if (initialVariables == null) {
            final List<Variable> original = proxy.getInitialVariables();
            initialVariables = new ArrayList<>(original.size());
            for (final Variable variable : original) {
                initialVariables.add(new ImmutableVariableImpl(variable));
            }
        }
        return initialVariables;
    }

    private List<ImmutableResponseCondition> allConditions;

    private List<ImmutableResponseCondition> correctConditions;

    private List<ImmutableVariable> initialVariables;

    private final ResponseRuleSet proxy;

    /**
     * Used only by the constructor's null check.
     */
    private static final String nullCheckMessage;

    // Decodes the XOR-encoded message string.
    static {
        final char[] charArray = "".toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            // The key cycles with period five by position. For example, position 6 gives 6 % 5 = 1
            // and therefore key 20.
            final int modulus = i % 5;
            int g2;

            if (modulus == 0) {
                g2 = 65;
            }
            else if (modulus == 1) {
                g2 = 20;
            }
            else if (modulus == 2) {
                g2 = 126;
            }
            else if (modulus == 3) {
                g2 = 118;
            }
            else {
                g2 = 79;
            }

            charArray[i] = (char) (charArray[i] ^ g2);
        }

        // Interning makes equal decoded strings share one instance.
        nullCheckMessage = new String(charArray).intern();
    }
}
