/*
 * Checks that ResponseOperandConverter flattens a tree of response operators into one operand per
 * leaf comparison, read depth first from left to right. The combining nodes (AND, OR) are dynamic
 * proxies that answer only their type and their subordinates, while the leaves are real
 * ImmutableResponseOperatorImpl instances carrying an item name and a value.
 */
package vue.exam.driver.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.core.script.api.ImmutableResponseOperatorImpl;
import vue.exam.core.script.api.ResponseOperatorType;

class ResponseOperandConverterTest {

    @Test
    void flattensNestedOperatorsIntoTheirComparisonsInOrder() {
        // The rule is AND(area1 = A, OR(area2 = B, area3 > C)): three leaves across two levels of
        // nesting, so reading only the top level would give two entries, not three.
        final ImmutableResponseOperator rule = combined(ResponseOperatorType.AND,
            new ImmutableResponseOperatorImpl(ResponseOperatorType.EQUAL, "area1", "A"),
            combined(ResponseOperatorType.OR,
                new ImmutableResponseOperatorImpl(ResponseOperatorType.EQUAL, "area2", "B"),
                new ImmutableResponseOperatorImpl(ResponseOperatorType.GT, "area3", "C")));

        final List<ResponseOperand> operands = new ResponseOperandConverter().toOperands(rule);

        assertEquals(3, operands.size());
        assertEquals("area1", operands.get(0).getItemName());
        assertEquals("A", operands.get(0).getValue());
        // The second operand is the leaf inside OR, so the nested branch must be read where it
        // stands, between area1 and area3.
        assertEquals("B", operands.get(1).getValue());
        assertEquals("area3", operands.get(2).getItemName());
        assertEquals("C", operands.get(2).getValue());
    }

    /**
     * Builds a combining operator whose subordinates come back in the order given; any other
     * method returns null.
     */
    private static ImmutableResponseOperator combined(final ResponseOperatorType type,
            final ImmutableResponseOperator... subordinates) {
        return (ImmutableResponseOperator) Proxy.newProxyInstance(ImmutableResponseOperator.class.getClassLoader(),
            new Class<?>[] { ImmutableResponseOperator.class }, (self, method, args) -> {
                if (method.getName().equals("getResponseOperatorType")) {
                    return type;
                }
                return method.getName().equals("getSubordinates") ? Arrays.asList(subordinates) : null;
            });
    }
}
