/*
 * Carries one audit event as a transaction. When executed, it finds the assessment part of the
 * system, takes the audit provider of its root node and passes it the event with the current
 * wall-clock time.
 */
package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.control.providers.RuntimeAssessment;
import vue.exam.driver.control.providers.audit.AuditProvider;

/**
 * Hands an audit event to the audit provider of the assessment's root node.
 */
public final class AuditTransaction extends Transaction
{
    private static final long serialVersionUID = 1L;

    private final AuditProvider.AuditEvent event;

    public AuditTransaction(final AuditProvider.AuditEvent event)
    {
        this.event = event;
    }

    @Override
    protected void execute(final TransactionalSystem system)
    {
        // The time is read when execute runs, not when the event was created, so the stamp marks
        // the moment of execution.
        system.getPart(RuntimeAssessment.class).getRootNode().getProvider(AuditProvider.class)
                .handleEvent(event, System.currentTimeMillis());
    }

    @Override
    public String toString()
    {
        return super.toString() + '[' + event + ']';
    }
}
