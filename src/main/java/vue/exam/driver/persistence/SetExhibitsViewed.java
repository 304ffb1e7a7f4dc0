package vue.exam.driver.persistence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionalSystem;

/**
 * Marks the exhibit blocks of an item as viewed.
 */
public final class SetExhibitsViewed extends Transaction
{
    private static final long serialVersionUID = 1L;

    private final List<String> blockNames;

    public SetExhibitsViewed(final Collection<String> blockNames)
    {
        this.blockNames = new ArrayList<String>(blockNames);
    }

    @Override
    protected void execute(final TransactionalSystem system)
    {
        // its entry in the transaction log is its effect
    }

    @Override
    public String toString()
    {
        return super.toString() + '[' + blockNames + ']';
    }
}
