/*
 * Stores an evaluation point and, when executed, passes it to a static setter on EvaluationPoint
 * rather than to any part of the transactional system.
 */
package vue.exam.driver.persistence;

import com.vue.exam.driver.control.evaluators.EvaluationPoint;
import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionalSystem;

/**
 * Sets the point of the delivery at which responses are evaluated.
 */
public final class SetEvaluationPoint extends Transaction
{
    private static final long serialVersionUID = 1L;

    private final EvaluationPoint evaluationPoint;

    public SetEvaluationPoint(final EvaluationPoint evaluationPoint)
    {
        this.evaluationPoint = evaluationPoint;
    }

    public EvaluationPoint getEvaluationPoint()
    {
        return evaluationPoint;
    }

    @Override
    protected void execute(final TransactionalSystem system)
    {
        // A static call; the system argument is not used here.
        EvaluationPoint.setEvaluationPoint(evaluationPoint);
    }

    @Override
    public String toString()
    {
        return super.toString() + '[' + evaluationPoint + ']';
    }
}
