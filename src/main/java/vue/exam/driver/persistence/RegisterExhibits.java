package vue.exam.driver.persistence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionalSystem;

/**
 * Registers the exhibits of an item.
 */
public final class RegisterExhibits extends Transaction
{
    private static final long serialVersionUID = 1L;

    private final List<Object> exhibits;

    public RegisterExhibits(final Collection<?> exhibits)
    {
        this.exhibits = new ArrayList<Object>(exhibits);
    }

    @Override
    protected void execute(final TransactionalSystem system)
    {
        // its entry in the transaction log is its effect
    }

    @Override
    public String toString()
    {
        return super.toString() + '[' + exhibits + ']';
    }
}
