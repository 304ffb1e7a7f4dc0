/*
 * Connects a flash or COM response content node to the item input component that shows it and
 * takes its answer. The constructor checks the node type, registers a FlashItemStateSaver with the
 * notifier and reads the node's component index. bindComponents2 then picks the component at that
 * index, gives it the model's content and links the model back to it. onExternalInput records a
 * response and raises an InputEvent, but only while a component is bound. applyCorrectResponses
 * and applyFixedChoices build an ExternalItemInput, set it on the model and pass it through
 * onExternalInput. `lock` guards the component and index from binding until detach.
 */
package vue.exam.driver.ui.controllers;

import com.vue.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.ResponseStore;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.FlashResponseModel;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.ui.components.ExamContentComponent;
import vue.exam.driver.ui.components.FlashItemInputComponent;
import vue.exam.driver.ui.inputs.ExternalItemInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

/**
 * Input controller for flash response prompts.
 *
 */
public final
class FlashResponseController
    extends AbstractInputController<FlashResponseModel> {

    /*
     * Access to the bound item component and the component index
     * is guarded by {@code lock}.
     */

    /**
     * Component for viewing and responding to the item.
     * Null before binding and after detachment.
     */
    private FlashItemInputComponent itemComponent;

    /**
     * Index of the content component for this controller.
     */
    private Integer componentIndex;

    /**
     * Synchronizes component state.
     */
    private final Object lock = new Object();

    /**
     * Object with which the model listener is registered.
     */
    private final ChangeNotifier listeners;

    /**
     * Listener registered with {@code listeners}.
     * Removed and cleared by {@code detach}.
     */
    private ChangeListener listener;

    /**
     * Creates a new {@code FlashResponseController} instance.
     *
     * @param moveIndex   move index of this controller
     * @param node        content node which produced this controller
     * @param model       input model
     * @param store       response store
     * @param modelObject non-{@code null} notifier with which the model listener is registered
     *
     * @throws IllegalArgumentException if {@code node} represents an unsupported prompt type
     * @throws IllegalStateException    if {@code node} has no input component index
     */
    public
    FlashResponseController(final int moveIndex,
                            final ContentNode node,
                            final FlashResponseModel model,
                            final ResponseStore store,
                            final ChangeNotifier modelObject) {

        // The superclass receives the move index, model and store before this class checks any of
        // its own arguments.
        super(moveIndex,
              model,
              store);

        // A null node or notifier is rejected here, before node.getType() is called or the
        // listener is registered.
        Validator.notNull(messages[8], node);
        Validator.notNull(messages[7], modelObject);

        // Only FLASH_RESPONSE and COM_RESPONSE are accepted; any other type throws with the type
        // name appended to the message.
        if (!node.getType().equals(NodeType.FLASH_RESPONSE) && !node.getType().equals(NodeType.COM_RESPONSE)) {
            throw new IllegalArgumentException(messages[6] + node.getType() + '.');
        }

        listeners = modelObject;

        // The same listener instance must stay in the field so that detach can pass it to
        // removeListener.
        listener = new FlashItemStateSaver(model);
        listeners.addListener(listener);

        synchronized (lock) {

            // The attribute must hold an Integer or be absent; a value of another type fails this
            // cast with ClassCastException.
            componentIndex = (Integer) node.getAttribute(AttributeKey.INPUT_COMPONENT_INDEX);
            if (componentIndex == null) {
                throw new IllegalStateException(messages[5] + AttributeKey.INPUT_COMPONENT_INDEX + ')');
            }
        }
    }

    /**
     * Reports every event as handled without looking at it.
     */
    @Override
    protected
    boolean handleEvent(final InputEvent event) {

        return true;
    }

    public
    void onExternalInput(final ExternalItemInput input) {

        Validator.notNull(messages[0], input);

        synchronized (lock) {

            // Before bindComponents2, or after detach, the input is dropped: it is neither
            // recorded nor raised as an event.
            if (itemComponent != null) {

                // The response is recorded and the event fired inside the same lock, so detach
                // cannot clear the component between the two steps.
                recordResponse(componentIndex,
                               input);

                onInputEvent(new InputEvent(itemComponent,
                                            input));
            }
        }
    }

    @Override
    protected
    void onActiveChanged(final boolean active) {

        //
        // ASSERTION: no changes needed
        //
    }

    @Override
    protected
    void bindComponents2(final ExamContentComponent[] contentComponents) {

        Validator.notNull(messages[3], contentComponents);

        synchronized (lock) {

            // The index must be below the array length; for example, index 3 with three components
            // throws here.
            if (componentIndex >= contentComponents.length) {
                throw new IndexOutOfBoundsException(messages[4]);
            }

            final ExamContentComponent component = contentComponents[componentIndex];

            // A null slot also fails instanceof, so it raises IllegalArgumentException as well.
            if (!(component instanceof FlashItemInputComponent)) {
                throw new IllegalArgumentException(messages[2]);
            }

            itemComponent = (FlashItemInputComponent) component;

            // The component gets the model's content first, and then the model is given the
            // component.
            itemComponent.setContent(getModel().getContent());
            getModel().setComponent(itemComponent);
        }
    }

    /**
     * Unregisters the model listener and releases the bound item component.
     */
    @Override
    public
    void detach() {

        listeners.removeListener(listener);
        listener = null;

        synchronized (lock) {
            // After this, onExternalInput ignores input and clearRules does nothing until the
            // controller is bound again.
            itemComponent = null;
        }
    }

    @Override
    public
    void applyCorrectResponses(final ResponseRuleSet audit) {

        // Nothing is applied when the rule set has no conditions.
        if (!audit.getConditions().isEmpty()) {

            final String text = getModel().getCorrectResponse();
            // The score comes from evaluating the correct response itself. That same text is used
            // as both the first and the last constructor argument below.
            final float score = getModel().evaluate(text).getRawScore();

            final ExternalItemInput input = new ExternalItemInput(text,
                                                                  true,
                                                                  InputState.COMPLETE,
                                                                  "",
                                                                  score,
                                                                  text);
            // The model is updated even when no component is bound, because onExternalInput only
            // skips the record and the event.
            getModel().setInput(input);
            onExternalInput(input);
        }
    }

    @Override
    public
    void applyFixedChoices(final ResponseRuleSet audit) {

        // Unlike applyCorrectResponses, this runs whatever conditions the rule set has.
        final String text = "";
        final String response = getModel().getCorrectResponse();
        // The score is evaluated on the entry text, not on the correct response, which is passed
        // only as the last argument.
        final float score = getModel().evaluate(text).getRawScore();

        final ExternalItemInput input = new ExternalItemInput(text,
                                                              false,
                                                              InputState.COMPLETE,
                                                              "",
                                                              score,
                                                              response);
        getModel().setInput(input);
        onExternalInput(input);
    }

    @Override
    public
    void applyViewMode(final ViewMode mode,
                       final ResponseRuleSet audit) {

        // A component must already be bound; this method does not check for null as clearRules
        // does.
        synchronized (lock) {
            itemComponent.onViewModeChanged(mode);
        }
    }

    @Override
    public
    void clearRules(final ResponseRuleSet audit) {

        synchronized (lock) {

            if (itemComponent != null) {
                itemComponent.clear2();
            }
        }
    }

    @Override
    public
    void onInputChanged(final int componentIndex,
                        final InputDescriptor input) {

        // The input must be an ExternalItemInput or a subclass of it, checked before the cast
        // below.
        Validator.isAssignableFrom(messages[1],
                                   ExternalItemInput.class,
                                   input.getClass());

        getModel().setInput((ExternalItemInput) input);
    }

    @Override
    public
    String getDisplayText() {
        // This controller provides no display text.
        return null;
    }

    /**
     * Reverses the XOR obfuscation applied to a message literal.
     */
    private static
    String decode(final String encoded,
                  final int[] key) {

        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            // The key wraps around: with a five-entry key, character 5 is XORed with key[0] and
            // character 6 with key[1].
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        // intern returns the canonical String instance for the result.
        return new String(chars).intern();
    }

    /**
     * Every entry of `messages` is built with this one key.
     */
    private static final int[] MESSAGE_KEY = { 53, 123, 60, 104, 20 };

    /**
     * Indices are used as follows: 0 null external input, 1 wrong input type, 2 component of the
     * wrong type, 3 null component array, 4 index out of range, 5 missing index attribute, 6
     * unsupported node type, 7 null notifier, 8 null node.
     */
    private static final String[] messages = { decode("", MESSAGE_KEY), decode("", MESSAGE_KEY),
                                               decode("", MESSAGE_KEY),
                                               decode("", MESSAGE_KEY), decode("", MESSAGE_KEY),
                                               decode("", MESSAGE_KEY),
                                               decode("", MESSAGE_KEY),
                                               decode("", MESSAGE_KEY), decode("", MESSAGE_KEY) };


}
