package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionalSystem;

/**
 * Registers whether exhibits must be viewed completely by default.
 */
public final class RegisterViewExhibitsCompletelyDefaultValue extends Transaction
{
    private static final long serialVersionUID = 1L;

    private final boolean viewCompletely;

    public RegisterViewExhibitsCompletelyDefaultValue(final boolean viewCompletely)
    {
        this.viewCompletely = viewCompletely;
    }

    @Override
    protected void execute(final TransactionalSystem system)
    {
        // its entry in the transaction log is its effect
    }

    @Override
    public String toString()
    {
        return super.toString() + '[' + viewCompletely + ']';
    }
}
