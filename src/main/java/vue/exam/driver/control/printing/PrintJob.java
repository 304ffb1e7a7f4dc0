package vue.exam.driver.control.printing;

import org.codehaus.groovy.runtime.InvokerHelper;

import vue.exam.core.content.ContentNode;
import vue.exam.core.script.api.providers.PrintingScript;

/**
 * A print node with its header, footer and the script that names the items to print.
 */
public class PrintJob {

    private final ContentNode node;

    private final ContentNode header;

    private final ContentNode footer;

    private final PrintingScript script;

    public PrintJob(final ContentNode node, final ContentNode header, final ContentNode footer, final PrintingScript script) {
        this.node = node;
        this.header = header;
        this.footer = footer;
        this.script = script;
    }

    public ContentNode getNode() {
        return node;
    }

    public ContentNode getHeader() {
        return header;
    }

    public ContentNode getFooter() {
        return footer;
    }

    /**
     * Asks the script for the names of the items to print; a script of the exam declares getItemNames() as the
     * item list script does.
     *
     * @return the item names
     */
    public String[] getItemNames() {
        // The item list script is asked directly; any other script is called by name through
        // Groovy.
        if (script instanceof ItemListPrintScript) {
            return ((ItemListPrintScript) script).getItemNames();
        }
        // The script must declare getItemNames() returning String[]; otherwise the call or the
        // cast fails at run time.
        return (String[]) InvokerHelper.invokeMethod(script, "getItemNames", null);
    } // getItemNames
}
