package vue.exam.core.content;

import java.util.Collections;
import java.util.Set;

/**
 * The engines that evaluate sections and assessments.
 */
public enum EvaluationEngineType {
    /**
     * Only the two ACT adaptive engines pass true; the rest are not adaptive.
     */
    ACT_ADAPTIVE_ASSESSMENT(true), ACT_ADAPTIVE_SECTION(true), CLONE_EVALUATOR, CONDITIONAL_PASS_FAIL_GRADE_EVALUATOR,
    CONSTANT_EVALUATOR,
    IRT_EVALUATOR, MAPPED_EVALUATOR,
    NCLEX_EVALUATOR, VARIABLE_SCALING_EVALUATOR, VARIABLE_SUMMATION_EVALUATOR;

    private final boolean adaptive;

    EvaluationEngineType() {
        this(false);
    }

    EvaluationEngineType(boolean adaptive) {
        this.adaptive = adaptive;
    }

    public boolean isAdaptive() {
        return adaptive;
    }

    /**
     * @return whether scripts may read the engine's variables as they are: true but for the
     *         adaptive engines, whose variables scripts see by name only
     */
    public boolean canSupportScripting() {
        // Follows from adaptive alone, so any new adaptive engine will not support scripting.
        return !adaptive;
    }

    /** @return the variables every engine of this type yields; empty where they are the functions it is configured with */
    public Set<String> getVariableNames() {
        // The same immutable empty set for every constant; callers can't add to it.
        return Collections.emptySet();
    }
}
