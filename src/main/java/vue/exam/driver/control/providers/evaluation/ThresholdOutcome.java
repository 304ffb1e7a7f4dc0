/*
 * Maps a named variable from the evaluator's scope to one of two labels by comparing its value
 * with a threshold: the below label when the value is strictly smaller, the above label otherwise,
 * including equality. The comparison uses BigDecimal on the variable's string form, so a
 * non-numeric value fails with a NumberFormatException.
 */
package vue.exam.driver.control.providers.evaluation;

import java.math.BigDecimal;

import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.evaluators.VariableType;

class ThresholdOutcome {

    private final PassFailEvaluator outer;

    private final String belowLabel;

    private final String aboveLabel;

    private final String variableName;

    private final Double threshold;

    private final VariableType variableType;

    ThresholdOutcome(PassFailEvaluator outer, String variableName, Double threshold,
            VariableType variableType, String aboveLabel, String belowLabel) {
        this.outer = outer;
        this.variableName = variableName;
        this.threshold = threshold;
        this.variableType = variableType;
        this.aboveLabel = aboveLabel;
        this.belowLabel = belowLabel;
    }

    String evaluate() {
        Variable variable = outer.getVariableScope().getVariable(variableName);
        // A missing variable raises an error naming both the variable and the scope.
        if (variable == null)
            throw new RuntimeException(messages[2] + variableName + messages[0]
                    + outer.getVariableScope().getName() + messages[1]);

        // For INTEGER variables the threshold is truncated: threshold 2.7 with value "2" compares
        // 2 to 2, which is not less, so the above label is returned.
        if (VariableType.INTEGER.equals(variableType)) {
            if (new BigDecimal(variable.valueAsString()).compareTo(new BigDecimal(threshold
                    .intValue())) == -1) {
                return belowLabel;
            }
        } else if (new BigDecimal(variable.valueAsString()).compareTo(new BigDecimal(threshold
                .toString())) == -1) {
            return belowLabel;
        }

        return aboveLabel;
    }

    // Section: Accessors

    Double getThreshold() {
        return threshold;
    }

    VariableType getVariableType() {
        return variableType;
    }

    private static final String[] messages = new String[] {
            "üJÉs”>îõØj,ƒxÓÅ|Gí‘]”K\027(ÖrwNšz[·7gïYMwPÞ^!mØ~aü\" ­Pæ:¼°",
            "ù£•\031´\\ìm˜£(R=›‘‹Y.(o¹“OßT0J³î””×Xáž•µæï“åâ<(÷¢à|‡«ðôRù\026¤5þn_–RÔo\030²Ò¢]*”™½",
            "ýï²˜´Ò~‘.ïäýÿù(n¹H¢&{ïíÆînïz£·yý¼ƒ»äXŸë­‘" };

}
