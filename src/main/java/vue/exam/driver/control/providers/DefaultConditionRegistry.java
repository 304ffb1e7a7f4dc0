package vue.exam.driver.control.providers;

import com.vue.util.Validator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.BooleanOperation;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.UnknownTypeWrapper;
import vue.exam.core.script.api.ImmutableVariable;
import vue.exam.core.script.api.ImmutableVariableImpl;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.evaluation.EvaluationProvider;
import vue.exam.driver.control.providers.evaluation.ProviderNodeFinder;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.ui.controllers.validator.LogicalOperator;
import vue.exam.driver.ui.controllers.validator.RelationalOperator;

/**
 * Holds the conditions of a content node: the preconditions of its children (<code>child-preconditions</code>), by
 * the child's key, and its own condition (the node itself where it is a condition, as a passing condition is, else
 * its <code>precondition</code>), by its own key and by none. A condition is a relational condition, a variable
 * compared with its operand, or a logical operator joining the conditions of its operators by its boolean operation.
 * A variable is found as a referenced variable is: in the evaluation provider of the provider node its
 * <code>linked-reference-id</code> names (the root's where it names none), else in the journal entry of the item
 * of that name once shown.
 * 
 * @see ConditionRegistry
 */
public final class DefaultConditionRegistry implements ConditionRegistry {

    /** The assessment whose provider tree and sequencer hold the variables. */
    private final ProviderContext assessment;

    /** The conditions, by the key of the content they hold back. */
    private final Map<ContentKey, LogicalOperator.Evaluator> conditions = new HashMap<ContentKey, LogicalOperator.Evaluator>();

    /**
     * @param assessment
     *            the assessment whose provider tree and sequencer hold the variables
     */
    public DefaultConditionRegistry(final ProviderContext assessment) {
        Validator.notNull("assessment", assessment);
        this.assessment = assessment;
    }

    /** @see ConditionRegistry#configure(ContentNode) */
    public void configure(final ContentNode node) {
        // Keys must be ContentKey and values ContentNode, or the casts throw ClassCastException.
        final Map<?, ?> preconditions = (Map<?, ?>) node.getAttribute(AttributeKey.CHILD_PRECONDITIONS);
        if (preconditions != null) {
            for (final Map.Entry<?, ?> precondition : preconditions.entrySet()) {
                // Conditions accumulate across configure calls. A later condition under the same
                // key replaces the earlier one.
                conditions.put((ContentKey) precondition.getKey(), create((ContentNode) precondition.getValue()));
            }
        }
        // A node that is itself a condition is its own condition, and its precondition attribute
        // is then not read.
        final ContentNode own = isCondition(node) ? node : (ContentNode) node.getAttribute(AttributeKey.PRECONDITION);
        if (own != null) {
            final LogicalOperator.Evaluator condition = create(own);
            conditions.put(node.getContentKey(), condition);
            // Also kept under null, so evaluate(null) and formatCondition(null) give the node's
            // own condition. Configuring another node that has its own condition replaces this
            // entry.
            conditions.put(null, condition);
        }
    }

    /** @see ConditionRegistry#evaluate(ContentKey) */
    public ConditionEvaluator.ConditionResult evaluate(final ContentKey key) {
        final LogicalOperator.Evaluator condition = conditions.get(key);
        if (condition == null) {
            // Content with no condition is never held back.
            return ConditionEvaluator.ConditionResult.TRUE;
        }
        // Checked first, since Joined.evaluate does not check whether its operands can be
        // evaluated.
        if (!condition.canEvaluate()) {
            return ConditionEvaluator.ConditionResult.UNDETERMINED;
        }
        return condition.evaluate() ? ConditionEvaluator.ConditionResult.TRUE : ConditionEvaluator.ConditionResult.FALSE;
    }

    /** @see ConditionRegistry#formatCondition(ContentKey) */
    public String formatCondition(final ContentKey key) {
        final LogicalOperator.Evaluator condition = conditions.get(key);
        // Null for content that has no condition.
        return condition == null ? null : condition.toString();
    }

    private static boolean isCondition(final ContentNode node) {
        return NodeType.LOGICAL_OPERATOR.equals(node.getType()) || NodeType.RELATIONAL_CONDITION.equals(node.getType());
    }

    /** @return the condition of the node: a logical operator, else a relational condition */
    private LogicalOperator.Evaluator create(final ContentNode node) {
        if (NodeType.LOGICAL_OPERATOR.equals(node.getType())) {
            // The operators must be present; a missing attribute throws NullPointerException. With
            // no operators, AND holds and OR and NOT do not.
            final ContentNode[] operators = (ContentNode[]) node.getAttribute(AttributeKey.OPERATORS);
            final LogicalOperator.Evaluator[] operands = new LogicalOperator.Evaluator[operators.length];
            for (int i = 0; i < operators.length; i++) {
                operands[i] = create(operators[i]);
            }
            return new Joined((BooleanOperation) node.getAttribute(AttributeKey.BOOLEAN_OPERATION), operands);
        }
        final String name = (String) node.getAttribute(AttributeKey.VARIABLE_NAME);
        // The operand must be present. String.valueOf turns a null value into the text "null".
        final UnknownTypeWrapper<?> operand = (UnknownTypeWrapper<?>) node.getAttribute(AttributeKey.OPERAND);
        return RelationalEvaluator.create(new VariableFinder((String) node.getAttribute(AttributeKey.LINKED_REFERENCE_ID), name),
                name, String.valueOf(operand.getValue()),
                RelationalOperator.fromString(node.getAttribute(AttributeKey.RELATIONAL_OPERATOR)));
    }

    /** Finds what holds a variable: the evaluation provider of a provider node, else a shown item's journal entry. */
    private final class VariableFinder implements ConditionEvaluator.InputFinder<ConditionEvaluator.InputFinder<ImmutableVariable>> {
        private final String referenceId;
        private final String name;

        VariableFinder(final String referenceId, final String name) {
            this.referenceId = referenceId;
            this.name = name;
        }

        public ConditionEvaluator.InputFinder<ImmutableVariable> find() {
            final ProviderNode root = assessment.getRootNode();
            ProviderNode node = root;
            // Without a reference id, the variable is looked up on the root node.
            if (referenceId != null) {
                final ProviderNodeFinder finder = new ProviderNodeFinder(referenceId);
                new ProviderDispatcher().dispatch(root, finder);
                node = finder.getResult();
            }
            // The variable is looked up on every find, so a value set later is seen. Find returns
            // null while the provider does not name the variable.
            if (node != null) {
                final EvaluationProvider provider = node.getProvider(EvaluationProvider.class);
                return new ConditionEvaluator.InputFinder<ImmutableVariable>() {
                    public ImmutableVariable find() {
                        return provider.getVariableNames().contains(name) ? wrap(provider.getVariable(name)) : null;
                    }
                };
            }
            // Reached only when no provider node has the reference id. The item's journal is then
            // searched for it.
            final Sequencer sequencer = assessment.getSequencer();
            if (sequencer.hasJournal()) {
                for (final ItemJournalEntry entry : sequencer.getHistory().getShownEntries()) {
                    // The first shown entry with the reference id is used.
                    if (referenceId.equals(entry.getReferenceId())) {
                        return new ConditionEvaluator.InputFinder<ImmutableVariable>() {
                            public ImmutableVariable find() {
                                return wrap(entry.getVariable(name));
                            }
                        };
                    }
                }
            }
            // Null means nothing holds the variable yet, for instance an item not shown so far.
            return null;
        }
    }

    private static ImmutableVariable wrap(final Variable variable) {
        return variable == null ? null : new ImmutableVariableImpl(variable);
    }

    /** The conditions of a logical operator joined by its boolean operation; NOT holds where they don't all hold. */
    private static final class Joined implements LogicalOperator.Evaluator {
        private final BooleanOperation operation;
        private final LogicalOperator.Evaluator[] operands;

        Joined(final BooleanOperation operation, final LogicalOperator.Evaluator[] operands) {
            this.operation = operation;
            this.operands = operands;
        }

        /**
         * The join can be evaluated only when every operand can.
         */
        public boolean canEvaluate() {
            for (final LogicalOperator.Evaluator operand : operands) {
                if (!operand.canEvaluate()) {
                    return false;
                }
            }
            return true;
        }

        public boolean evaluate() {
            boolean all = true;
            boolean any = false;
            for (final LogicalOperator.Evaluator operand : operands) {
                final boolean holds = operand.evaluate();
                all &= holds;
                any |= holds;
            }
            // Any operation other than OR or AND is taken as NOT, which holds unless every operand
            // holds. For operands true and false: OR gives true, AND gives false, NOT gives true.
            return BooleanOperation.OR.equals(operation) ? any : BooleanOperation.AND.equals(operation) ? all : !all;
        }

        @Override
        public String toString() {
            return operation + " " + Arrays.toString(operands);
        }
    }
}
