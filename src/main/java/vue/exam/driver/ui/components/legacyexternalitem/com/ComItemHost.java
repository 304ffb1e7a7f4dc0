package vue.exam.driver.ui.components.legacyexternalitem.com;

import vue.exam.driver.ui.inputs.InputDescriptor;

/**
 * Host component of a COM item's input, told of the inputs the item makes.
 */
public interface ComItemHost {

    /**
     * Applies an input of the item later, on the Swing event thread.
     */
    void applyInputLater(InputDescriptor descriptor);
}
