/*
 * Response model whose data lives in a plugin UI component. Each query asks the component factory
 * for the component built from the referenced exam-component node, resolves a ResponseDescriptor
 * and reads the answer from it. Before any input is reported, the descriptor comes from the
 * component's own response list, matched by this item's node name. Once setInput has stored an
 * input, the descriptor comes from the first handler whose type matches that input. The
 * pluginInput field is shared by setInput and descriptor resolution, and both synchronize on the
 * item. Writes go straight to the component through setResponse.
 */
package vue.exam.driver.control.items;

import com.vue.core.ui.util.Media;
import com.vue.exam.core.module.ExamComponentDescriptor;
import com.vue.exam.core.module.ExamComponentFactory;
import com.vue.exam.module.ui.ResponseComponent;
import com.vue.exam.module.ui.ResponseDescriptor;
import com.vue.util.Validator;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ViewMode;
import vue.exam.core.module.ComponentModule;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.ui.controllers.ResponseController;
import vue.exam.driver.ui.inputs.CompoundInput;
import vue.exam.driver.ui.inputs.PluginResponseInput;

/**
 * A {@link BaseResponseModel} backed by a plugin {@link ResponseComponent}.
 */
public class PluginResponseItem extends BaseResponseModel {

    /**
     * Called by fetchComponent on every query to build the module for componentNode.
     */
    private final ExamComponentFactory<ComponentModule> componentFactory;
    private final ItemControlFactory<PluginResponseItem> controllerFactory;
    /**
     * Searched in list order by findDescriptor; the first handler whose handled type equals the
     * reported type wins.
     */
    private final List<ResponseHandler> handlers;
    /**
     * The last response input reported by the UI component, or null if none was reported.
     */
    private PluginResponseInput pluginInput;
    /**
     * Taken from the item node's EXAM_COMPONENT_REFERENCE attribute; the constructor fails if it
     * is absent.
     */
    private final ContentNode componentNode;

    /**
     * The item node's name, matched against descriptor identifiers and used as the key when
     * writing a response.
     */
    private final String identifier;

    /**
     * Texts for validation and exception messages, selected by index.
     */
    private static final String[] MESSAGES;

    static {
        MESSAGES = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
    }

    /**
     * Reverses the XOR masking applied to the string constants of this class.
     */
    private static String decode(String value) {
        // Each character at index i is XORed with mask(i), and the five mask values repeat, so
        // index 5 uses the same value as index 0.
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ mask(i));
        }
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 5) {
            case 0:
                return 96;
            case 1:
                return 85;
            case 2:
                return 88;
            case 3:
                return 53;
            default:
                return 10;
        }
    }

    /**
     * A new response item
     */
    public PluginResponseItem(ContentNode node, ResponseType type,
            ItemControlFactory<PluginResponseItem> controllerFactory,
            ExamComponentFactory<ComponentModule> componentFactory, List<ResponseHandler> handlers) {
        // Both factories are checked before the component reference is read; a missing reference
        // raises IllegalStateException.
        super(node, type);
        Validator.notNull(MESSAGES[3], controllerFactory);
        Validator.notNull(MESSAGES[1], componentFactory);
        this.controllerFactory = controllerFactory;
        this.identifier = node.getName();
        // The attribute must hold a ContentNode, or the cast throws ClassCastException.
        this.componentNode = (ContentNode) node.getAttribute(AttributeKey.EXAM_COMPONENT_REFERENCE);
        if (componentNode == null) {
            throw new IllegalStateException(MESSAGES[2]);
        }
        this.componentFactory = componentFactory;
        this.handlers = handlers;
    }

    /**
     * Synchronized with setInput so pluginInput is read consistently. A released component with a
     * reported input resolves through the handlers right away. Without a reported input, the
     * component's response list is scanned. If neither path yields a descriptor,
     * IllegalStateException is thrown, naming the identifier.
     */
    private synchronized ResponseDescriptor resolveDescriptor(ResponseComponent c) {
        if (c.isReleased() && pluginInput != null) {
            return findDescriptor(pluginInput);
        }
        ResponseDescriptor d = null;
        if (pluginInput == null) {
            // the last response with a matching identifier wins
            for (final Iterator<ResponseDescriptor> it = c.getResponses().iterator(); it.hasNext()
                    && !strictMode;) {
                final ResponseDescriptor hd = it.next();
                // For example, with responses whose idents are x, y, x and identifier x, d ends as
                // the third descriptor.
                if (identifier.equals(hd.getIdent())) {
                    d = hd;
                }
            }
        } else {
            d = findDescriptor(pluginInput);
        }
        if (d == null) {
            throw new IllegalStateException(String.format(MESSAGES[0], identifier));
        }
        return d;
    }

    /**
     * Finds the handler for the reported type of the input and lets it build the descriptor.
     * 
     * @param pluginInput the input reported by the UI component
     * @return the descriptor built by the matching handler
     */
    protected ResponseDescriptor findDescriptor(PluginResponseInput pluginInput) {
        ResponseHandler rh = null;
        for (ResponseHandler r : handlers) {
            // The comparison ignores case, so a handler for "text" matches a reported type "TEXT";
            // if several match, the earlier one in the list is used.
            if (r.getHandledType().equalsIgnoreCase(pluginInput.getReportedType())) {
                rh = r;
                break;
            }
        }
        if (null == rh) {
            throw new IllegalStateException(String.format(MESSAGES[4], pluginInput.getReportedType()));
        }
        return rh.createDescriptor(pluginInput);
    }

    @Override
    public int getChoiceCount() {
        // Like the other getters, this calls the factory and resolves the descriptor on each call,
        // and any failure in either step propagates to the caller.
        ResponseComponent c = fetchComponent();
        ResponseDescriptor d = resolveDescriptor(c);
        return d.getAllChoices().size();
    }

    @Override
    public int getMaxResponses() {
        ResponseComponent c = fetchComponent();
        ResponseDescriptor d = resolveDescriptor(c);
        return d.getMaxChoices();
    }

    @Override
    public int getMinResponses() {
        ResponseComponent c = fetchComponent();
        ResponseDescriptor d = resolveDescriptor(c);
        return d.getMinChoices();
    }

    /**
     * @return the {@link ExamComponentDescriptor} of the referenced exam component
     */
    public ExamComponentDescriptor getComponentDescriptor() {
        return ExamComponentDescriptor.fromNode(componentNode);
    }

    @Override
    List<String> getResponses() {
        final ResponseComponent c = fetchComponent();
        final ResponseDescriptor d = resolveDescriptor(c);
        // A null or empty value gives an empty list rather than one blank entry. String.split
        // reads the separator as a regular expression and drops trailing empty parts.
        String s = d.getValue();
        if (s == null || s.isEmpty()) {
            return Collections.emptyList();
        } else {
            return Arrays.asList(s.split(MESSAGES[6]));
        }
    }

    @Override
    public String getResultTypeId() {
        final ResponseComponent c = fetchComponent();
        final ResponseDescriptor d = resolveDescriptor(c);
        return d.getReportedType();
    }

    public ResponseType getType() {
        return getResponseType();
    }

    public String getIdentifier() {
        return identifier;
    }

    private ResponseComponent fetchComponent() {
        // Builds the module at the screen's DPI in candidate view mode. A component that is not a
        // ResponseComponent fails the cast, and a null one raises IllegalStateException naming the
        // component descriptor.
        ComponentModule cm = componentFactory.make(componentNode, Media.TARGET_SCREEN.getDPI(),
                         ViewMode.CANDIDATE);
        ResponseComponent c = (ResponseComponent) cm.getComponent();
        if (null == c) {
            throw new IllegalStateException(String.format(MESSAGES[5],
                ExamComponentDescriptor.fromNode(componentNode)));
        }
        return c;
    }

    public ResponseDescriptor getDescriptor() {
        return resolveDescriptor(fetchComponent());
    }

    @Override
    public InputState getInputState() {
        ResponseDescriptor r = resolveDescriptor(fetchComponent());
        // The descriptor's status is mapped to an InputState through its string form.
        return InputState.fromString(r.getStatus().toString());
    }

    @Override
    public String getValue() {
        ResponseDescriptor r = resolveDescriptor(fetchComponent());
        return r.getValue();
    }

    @Override
    public boolean allowsMultipleResponses() {
        // Fixed to false, while isMultipleChoice follows the descriptor's maximum.
        return false;
    }

    @Override
    public boolean isMultipleChoice() {
        // A descriptor allowing at most 3 choices counts as multiple choice; one allowing 1 does
        // not.
        return resolveDescriptor(fetchComponent()).getMaxChoices() > 1;
    }

    @Override
    public boolean isValidResponse(String value) {
        // Accepts every value; nothing is checked against the descriptor here.
        return true;
    }

    @Override
    public ResponseController createController(int index, ContentNode itemRefNode) {
        // The factory receives this item, so the controller can read and write the response
        // through it.
        return controllerFactory.createController(index, itemRefNode, this);
    }

    /**
     * Keeps the last input of the compound input.
     */
    public synchronized void setInput(CompoundInput<PluginResponseInput> input) {
        // An empty compound input leaves the previous pluginInput in place; for inputs a, b, c
        // only c is kept.
        for (Iterator<PluginResponseInput> it = input.iterator(); it.hasNext() && !strictMode;) {
            PluginResponseInput i = it.next();
            pluginInput = i;
        }
    }

    @Override
    public void setValue(String value) {
        // Nothing is stored on the item; the value goes to the component, keyed by identifier.
        final ResponseComponent c = fetchComponent();
        c.setResponse(identifier, value);
    }
}
