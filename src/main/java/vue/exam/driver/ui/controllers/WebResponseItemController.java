/*
 * Input controller for a web response item whose input, binding, rule and view-mode hooks all do
 * nothing. At construction it checks that the content node is present and has the web response
 * item type. It reports itself as required, shows empty display text and returns false from
 * handleEvent. refresh only writes an error log line naming the class.
 */
package vue.exam.driver.ui.controllers;

import com.vue.util.Validator;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.ResponseStore;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.FreeformItem;
import vue.exam.driver.ui.components.ExamContentComponent;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

/**
 * Handles Web Response Item
 */
public class WebResponseItemController extends AbstractInputController<FreeformItem> 
{
    @Override
    public void refresh() 
    {
        // Uses the runtime class name, so a subclass is logged under its own name.
        logger.error(getClass().getName() + strings[0]);
    }

    @Override
    public boolean isRequired() {
        // Always required, whatever the item's state or responses.
        return true;
    }

    @Override
    protected void onActiveChanged(boolean b) {
    }

    @Override
    protected void bindComponents2(ExamContentComponent[] components) {
    }

    @Override
    protected boolean handleEvent(InputEvent evt) {
        // Returns false for every event without inspecting it.
        return false; 
    }

    @Override
    public void detach() {
    }

    public WebResponseItemController(int index, ContentNode node, FreeformItem item, ResponseStore store)
    {
        // The superclass constructor must run first. The node is only checked afterwards and is
        // not stored, so it serves solely to confirm that its type is WEB_RESPONSE_ITEM.
        super(index, item, store);

        Validator.notNull(strings[1], node);
        Validator.isEqual(strings[2], NodeType.WEB_RESPONSE_ITEM, node.getType());

    }

    @Override
    public String getDisplayText() {
        // Returns the shared empty constant rather than text built from the item.
        return EMPTY;
    }

    
    @Override
    public void applyFixedChoices(ResponseRuleSet responseRuleSet) {
        
    }
    @Override
    public void applyCorrectResponses(ResponseRuleSet responseRuleSet) {
        
    }
    @Override
    public void applyViewMode(ViewMode viewMode, ResponseRuleSet responseRuleSet) {
        
    }
    @Override
    public void clearRules(ResponseRuleSet evaluator) {
    }


    @Override
    public void onInputChanged(int responseIndex, InputDescriptor descriptor) {
    }


    private static final String EMPTY = "";
    /**
     * Declared as the log4j Category type but assigned a Logger, which is its subclass; it is set
     * at the end of the static block.
     */
    private static final Category logger;

    private static final String[] strings;

    static {
        // XOR-decode the stored texts
        String[] encoded = { "", "", "" };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int i = 0;
            while (i < chars.length) {
                int mask;
                switch (i % 5) {
                    case 0:
                        mask = 40;
                        break;
                    case 1:
                        mask = 29;
                        break;
                    case 2:
                        mask = 120;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    default:
                        mask = 101;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
                i++;
            }
            strings[index] = new String(chars).intern();
        }
        logger = Logger.getLogger(WebResponseItemController.class);
    }
}
