package vue.exam.core.script.api;

/**
 * The kinds of response operators.
 */
public enum ResponseOperatorType {

    /**
     * The flag given to each constant is what isComparisonOperator returns: false for AND through
     * IWS, true from EQUAL on.
     */
    AND(false),
    OR(false),
    NOT(false),
    TRUE(false),
    IWS(false),
    EQUAL(true),
    GT(true),
    GTE(true),
    LT(true),
    LTE(true),
    UNANSWERED(true),
    EXTERNAL(true),
    RESPONSE_LOCKED(true),
    CHEATING_OCCURRED(true);

    private final boolean comparison;

    private ResponseOperatorType(boolean comparison) {
        this.comparison = comparison;
    }

    /**
     * @return true when the operator compares one response with a value,
     *         false when it combines other operators
     */
    public boolean isComparisonOperator() {
        return comparison;
    } // isComparisonOperator
}
