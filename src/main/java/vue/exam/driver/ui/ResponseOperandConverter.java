/*
 * Walks a response operator tree depth-first. Each comparison operator becomes one
 * ResponseOperand; any other operator is only descended into. For AND(x = A, OR(y = B, z = C)) the
 * result is [x/A, y/B, z/C].
 */
package vue.exam.driver.ui;

import java.util.ArrayList;
import java.util.List;

import vue.exam.core.script.api.ImmutableResponseOperator;

/**
 * Flattens a response operator into its comparisons, in order.
 */
public class ResponseOperandConverter {

    public List<ResponseOperand> toOperands(final ImmutableResponseOperator operator) {
        final List<ResponseOperand> operands = new ArrayList<ResponseOperand>();
        collect(operator, operands);
        return operands;
    }

    private static void collect(final ImmutableResponseOperator operator, final List<ResponseOperand> operands) {
        if (operator.getResponseOperatorType().isComparisonOperator()) {
            operands.add(new ResponseOperand(operator.getRespident(), operator.getComparisonTarget()));
            // A comparison is treated as a leaf, so any subordinates it has are not visited.
            return;
        }
        for (ImmutableResponseOperator subordinate : operator.getSubordinates()) {
            collect(subordinate, operands);
        }
    } // collect
}
