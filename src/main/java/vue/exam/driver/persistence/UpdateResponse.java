package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.control.sequencing.SequencerStack;
import vue.exam.driver.ui.inputs.InputDescriptor;

/**
 * Records the response given to an input of the current item: the item's controller of the
 * response applies the input to its model.
 */
public final class UpdateResponse extends Transaction
{
    private static final long serialVersionUID = 1L;

    /**
     * The index picks a controller of whatever item is current when executed, so the transaction
     * must run while the same item is current.
     */
    private final int index;
    private final int value;
    private final InputDescriptor input;

    public UpdateResponse(final int index, final int value, final InputDescriptor input)
    {
        this.index = index;
        this.value = value;
        this.input = input;
    }

    @Override
    protected void execute(final TransactionalSystem system)
    {
        system.getPart(SequencerStack.class).getCurrentItem().getController(index).onInputChanged(value, input);
    }

    @Override
    public String toString()
    {
        return super.toString() + '[' + index + ',' + value + ',' + input + ']';
    }
}
