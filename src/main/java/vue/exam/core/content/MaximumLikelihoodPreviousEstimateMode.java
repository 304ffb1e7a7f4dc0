package vue.exam.core.content;

/** How a maximum likelihood estimate uses the previous estimate as its initial value. */
public enum MaximumLikelihoodPreviousEstimateMode {
    /**
     * Read from the previous-estimate-mode attribute by constant name, so renaming a constant
     * stops stored files from reading.
     */
    PASS_PREVIOUS_AS_IV, CALCULATE_IV_METHOD_OF_MOMENTS
}
