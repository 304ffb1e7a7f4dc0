package vue.exam.driver.control.printing;

import java.util.List;

import vue.exam.core.script.api.ImmutableSection;
import vue.exam.core.script.api.ImmutableSystem;
import vue.exam.core.script.api.providers.PrintingScript;

/**
 * Printing script that prints the items listed under a print node.
 */
public class ItemListPrintScript implements PrintingScript {

    private final String[] itemNames;

    public ItemListPrintScript(final List<String> itemNames) {
        // Copied into an array, so later changes to the list are not seen.
        this.itemNames = itemNames.toArray(new String[itemNames.size()]);
    }

    @Override
    public void configure(final ImmutableSystem system, final ImmutableSection section) {
        // the item list does not depend on the system or the section
    }

    /**
     * @return the names of the items to print.
     */
    public String[] getItemNames() {
        // A clone, so callers can't change the names kept here.
        return itemNames.clone();
    }
}
