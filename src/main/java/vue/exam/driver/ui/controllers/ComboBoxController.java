package vue.exam.driver.ui.controllers;

import com.vue.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.ResponseStore;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.driver.accessibility.AccessibilityProvider;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.DropDownItem;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.ui.components.ExamContentComponent;
import vue.exam.driver.ui.components.InputComponent;
import vue.exam.driver.ui.inputs.ComboBoxInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.TransferablePairInput;

/**
 * Controller for ComboBoxItem.
 *
 */
public final class ComboBoxController extends AbstractInputController<DropDownItem> implements AccessibilityProvider {
    private static final Category log2 = Logger.getLogger(ComboBoxController.class);
    private static final String EMPTY_STRING = "";
    private InputComponent inputComponent;
    private final int inputIndex;
    private String emptyLabel; // this will be set to the value in optionInput with an empty key.
    private Map<String, TransferablePairInput> keyToInput = new HashMap(); // possible responses mapped to inputs with their associated labels.
    private final TransferablePairInput emptyInput; // this input will be translated into a null response.
    private List<TransferablePairInput> inputs = new ArrayList(); // possible responses
    private Map<TransferablePairInput, String> inputToKey = new HashMap(); // reverse map of responses (input -> key)
    private Integer requiredIndicatorIndex;
    private ExamContentComponent requiredIndicator;
    private static final String contextHelpKey = "";


    public ComboBoxController(int index, ContentNode node, DropDownItem model, ResponseStore persistence, ResourceContainer rc) {
        super(index, model, persistence);
        if (node == null) {
            throw new IllegalArgumentException("");
        } else if (!node.getType().equals(NodeType.DROP_DOWN_ITEM)) {
            throw new IllegalArgumentException("" + node.getType());
        } else {
            requiredIndicatorIndex = (Integer) node.getAttribute(AttributeKey.REQUIRED_INDICATOR_INDEX); // may be null
            Integer inputIndex = (Integer) node.getAttribute(AttributeKey.INPUT_COMPONENT_INDEX);
            if (inputIndex == null) {
                throw new IllegalStateException("" + AttributeKey.INPUT_COMPONENT_INDEX);
            } else {
                this.inputIndex = inputIndex;
                ContentNode[] optionNodes = (ContentNode[]) node.getAttribute(AttributeKey.RESPONSES);
                if (optionNodes == null) {
                    throw new IllegalStateException("" + AttributeKey.RESPONSES);
                } else {
                    // ADD EMPTY INPUT
                    this.emptyLabel = rc.getPropertyResource("", "");
                    this.emptyInput = new TransferablePairInput(EMPTY_STRING, this.emptyLabel);
                    this.inputToKey.put(this.emptyInput, EMPTY_STRING);
                    this.inputs.add(this.emptyInput);

                    // ADD OPTION INPUTS
                    ContentNode[] options = optionNodes;
                    int count = optionNodes.length;

                    for (int i = 0; i < count; ++i) {
                        ContentNode optionNode = options[i];
                        if (optionNode == null) {
                            throw new IllegalStateException("");
                        }

                        if (!optionNode.getType().equals(NodeType.DROP_DOWN_OPTION)) {
                            throw new IllegalStateException("" + optionNode.getType());
                        }

                        String key = (String) optionNode.getAttribute(AttributeKey.DROP_DOWN_OPTION_IDENT);
                        if (StringUtil.isEmpty(key)) {
                            key = optionNode.getName();
                        }

                        String value = (String) optionNode.getAttribute(AttributeKey.VALUE);
                        if (value == null) {
                            throw new IllegalStateException("" + AttributeKey.VALUE);
                        }

                        TransferablePairInput input = new TransferablePairInput(key, value);
                        this.keyToInput.put(key, input);
                        this.inputToKey.put(input, key);
                        this.inputs.add(input);
                    }

                }
            }
        }
    }

    @Override
    protected boolean handleEvent(InputEvent event) {
        ComboBoxInput inputDescriptor = (ComboBoxInput) event.getInput();
        TransferablePairInput selected = inputDescriptor.getSelected();
        String key = selected.getKey();
        if (StringUtil.isEmpty(key)) {
            log2.info(decode("\u0016<v\u0002<,§ÆÐÏ£Î¤b\u0002` ") + this.getResponseKey());
        } else {
            log2.info(decode("Hd:\u00015Ùæ´¶×Ó\u009dÖî4\u0019%") + key + decode("t~\u0001ih(èàÁËÛÎèÜí=") + this.getResponseKey());
        }

        this.recordResponse(this.inputIndex, event.getInput());
        return true;
    }

    @Override
    protected void onActiveChanged(boolean active) {
        this.inputComponent.setFocusable2(active);
        if (requiredIndicator != null)
            requiredIndicator.setVisible(active);
    }

    @Override
    protected void bindComponents2(ExamContentComponent[] components) {
        if (this.requiredIndicatorIndex != null) {
            this.requiredIndicator = components[this.requiredIndicatorIndex];
        }
        this.inputComponent = (InputComponent) components[this.inputIndex];
        String existingKey = this.getModel().getCandidateResponse();
        if (existingKey == null) {
            this.inputComponent.setInputDescriptor(new ComboBoxInput(this.emptyInput, this.inputs));
        } else {
            TransferablePairInput input = this.keyToInput.get(existingKey);
            this.inputComponent.setInputDescriptor(new ComboBoxInput(input, this.inputs));
        }
        this.inputComponent.setFocusable2(this.shouldBeActive());
        this.inputComponent.addListener(this);
        setContextHelpKey(contextHelpKey);
    }

    @Override
    public void setContextHelpKey(Object value) {
        this.inputComponent.getComponent().putClientProperty(decode("\u0005t)\u0006&S\u0017\u0099¤±£\u008cÊ01"), value);
    }

    @Override
    protected void onFocusRequested() {
        this.inputComponent.getComponent().requestFocus();
    }

    @Override
    public void detach() {
        if (this.inputComponent != null) {
            this.inputComponent.removeListener(this);
            this.inputComponent = null;
        }
    }

    @Override
    public void applyCorrectResponses(ResponseRuleSet set) {
        final boolean shouldBeActive = AbstractInputController.shouldBeActive;
        if (set == null) {
            return;
        } else {
            Iterator operatorIterator = set.getAllCorrectResponseOperators().iterator();

            while (true) {
                ImmutableResponseOperator operator;
                do {
                    if (!operatorIterator.hasNext()) {
                        return;
                    }

                    operator = (ImmutableResponseOperator) operatorIterator.next();
                } while (!this.getModel().getName().equalsIgnoreCase(operator.getRespident()));

                ResponseOperatorType operatorType = operator.getResponseOperatorType();
                if (!operatorType.equals(ResponseOperatorType.TRUE)) {
                    if (operatorType.equals(ResponseOperatorType.EQUAL)) {
                        String comparisonTarget = operator.getComparisonTarget();
                        Iterator inputIterator = this.inputs.iterator();

                        while (inputIterator.hasNext()) {
                            TransferablePairInput input = (TransferablePairInput) inputIterator.next();
                            boolean found = input.getKey().equals(comparisonTarget);
                            if (shouldBeActive) {
                                break;
                            }

                            if (found) {
                                ComboBoxInput inputDescriptor = new ComboBoxInput(input, this.inputs);
                                this.recordResponse(this.inputIndex, inputDescriptor);
                                return;
                            }

                            if (shouldBeActive) {
                                break;
                            }
                        }

                        if (!shouldBeActive) {
                            continue;
                        }
                    }

                    throw new IllegalStateException(decode("\u000eSt8\u00002¯¸åáñä\u009dðû26\u0005?W\u0012mA\\|8\u001cs") + operator.getResponseOperatorType());
                }
            }
        }
    }

    @Override
    public void applyFixedChoices(ResponseRuleSet set) {
        boolean shouldBeActive = AbstractInputController.shouldBeActive;
        if (set == null) {
            return;
        } else {
            List<String> inputOptions = new ArrayList(this.inputs.size());
            Iterator optionIterator = this.inputs.iterator();

            while (true) {
                if (optionIterator.hasNext()) {
                    TransferablePairInput tpi = (TransferablePairInput) optionIterator.next();
                    String key = tpi.getKey();
                    if (!key.equals(EMPTY_STRING)) {
                        inputOptions.add(key);
                    }

                    if (!shouldBeActive) {
                        continue;
                    }
                }

                Set<String> incorrectOptions = set.getIncorrectKey(inputOptions, this.getModel().getName(), 1, 1);
                if (!incorrectOptions.isEmpty()) {
                    String firstOption = (String) incorrectOptions.iterator().next();
                    TransferablePairInput firstInput = null;
                    Iterator inputIterator = this.inputs.iterator();

                    while (inputIterator.hasNext()) {
                        TransferablePairInput tpi = (TransferablePairInput) inputIterator.next();
                        if (tpi.getKey().equals(firstOption)) {
                            firstInput = tpi;
                            break;
                        }
                    }

                    if (firstInput != null) {
                        ComboBoxInput inputDescriptor = new ComboBoxInput(firstInput, this.inputs);
                        this.recordResponse(this.inputIndex, inputDescriptor);
                    }
                }

                return;
            }
        }
    }

    @Override
    public void clearRules(ResponseRuleSet set) {
    }

    @Override
    public void applyViewMode(ViewMode viewMode, ResponseRuleSet ruleSet) {
        inputComponent.onViewModeChanged(viewMode);
    }

    @Override
    public void onInputChanged(int index, InputDescriptor descriptor) {
        if (index != this.inputIndex) {
            throw new IllegalArgumentException(decode("\u00032W&8\u0014ùÛÓÙÌÖÔÒÚÜÔÑÞ½ßõØ·ÔÜÀØÃÞÑÝ«Üã²õëçïÞîõëð£oVF\tG4%9\u0010\u001awn%\u0018") + this.inputIndex + decode("\u00029pJ/!\u0007åÇ×ÓËÑÏÕÙ×ÒÉÝ½Þõ×°ÔÞÝÌÜ­ÁåÖñê9\u007f&\u001dl?6V\t\u00066#\u0005") + index);
        } else if (descriptor == null) {
            throw new IllegalArgumentException(decode("?%*\\|)diyNI"));
        } else {
            ResponseModel model = this.getModel();
            ComboBoxInput cbInput = (ComboBoxInput) descriptor;
            TransferablePairInput tpi = cbInput.getSelected();
            if (tpi.getValue().equals(this.emptyLabel)) {
                model.setCandidateResponse(null);
            } else {
                String key = (String) this.inputToKey.get(tpi);
                model.setCandidateResponse(key);
            }

        }
    }

    @Override
    public String getDisplayText() {
        return "";
    }

    @Override
    public boolean hasInputFocus() {
        return this.inputComponent.getComponent().hasFocus();
    }

    // Strings are stored XOR-masked with a five-byte key and unmasked on use.
    private static String decode(final String s) {
        final char[] charArray = s.toCharArray();
        for (int i = 0; i < charArray.length; ++i) {
            final char c = charArray[i];
            int n;
            switch (i % 5) {
                case 0: {
                    n = 77;
                    break;
                }
                case 1: {
                    n = 108;
                    break;
                }
                case 2: {
                    n = 29;
                    break;
                }
                case 3: {
                    n = 123;
                    break;
                }
                default: {
                    n = 96;
                    break;
                }
            }
            charArray[i] = (char)(c ^ n);
        }
        return new String(charArray).intern();
    }
}
