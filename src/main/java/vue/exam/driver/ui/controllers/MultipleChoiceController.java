package vue.exam.driver.ui.controllers;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.ResponseStore;
import vue.exam.core.resource.ZoomableBorder;
import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.MultipleChoiceItem;
import vue.exam.driver.ui.components.ExamContentComponent;
import vue.exam.driver.ui.components.InputComponent;
import vue.exam.driver.ui.inputs.BooleanInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.InputListener;

/**
 * The controller of a multiple-choice item: each of its responses is a choice, unbound (a {@link HotKeyControl} of the
 * response's hot key, label, input component index and page component indexes) until the page's components are
 * bound, then bound to the input component at its index with the page components of its indexes. A choice's input
 * is recorded under the choice's index and sets the choice in the item (a single response clears the others; a
 * choice beyond the item's maximum number of responses is refused); the choices' common container traverses the
 * focus by the choices' focus policy, and moving the focus onto a choice selects it. A choice button that is not
 * shown is taken out of its panel once the page is laid out.
 */
public final class MultipleChoiceController extends AbstractInputController<MultipleChoiceItem> {

    /** A choice bound to its input component and the page components that belong to it. */
    static final class BoundComponent implements BoundInputComponent {

        private final HotKeyControl control;
        private final InputComponent component;
        private final ExamContentComponent[] components;
        private final InputListener listener;

        BoundComponent(final HotKeyControl control, final InputComponent component,
                final ExamContentComponent[] components, final InputListener listener) {
            this.control = control;
            this.component = component;
            // Copied, so containsComponent keeps the page components given at binding.
            this.components = components.clone();
            this.listener = listener;
            // Added here and removed only by release, so each bound choice listens exactly once.
            component.addListener(listener);
            // A hot key of 0 means none; the constructor gives 0 when the response has no hot key.
            if (control.getHotKey() != 0 && component.getComponent() instanceof AbstractButton) {
                ((AbstractButton) component.getComponent()).setMnemonic(control.getHotKey());
            }
        }

        /** Takes a choice button that is not shown out of its panel. */
        static void pruneInputComponentIfHidden(final boolean showButton, final AbstractButton button) {
            final Container parent = button.getParent();
            // Only a hidden button still in a panel is removed; revalidate and repaint lay out and
            // redraw the panel without it.
            if (!showButton && parent != null) {
                parent.remove(button);
                parent.revalidate();
                parent.repaint();
            }
        } // pruneInputComponentIfHidden

        @Override
        public char getHotKey() {
            return control.getHotKey();
        }

        /** Whether the object is the choice's input component, one of its page components or the view of one. */
        @Override
        public boolean containsComponent(final Object candidate) {
            // An event's source may be the wrapper or its Swing view, so both match.
            if (candidate == component || candidate == component.getComponent()) {
                return true;
            }
            for (ExamContentComponent next : components) {
                if (candidate == next || candidate == next.getComponent()) {
                    return true;
                }
            }
            return false;
        } // containsComponent

        @Override
        public String getLabel() {
            return control.getLabel();
        }

        @Override
        public BooleanInput getInput() {
            return (BooleanInput) component.getInputDescriptor();
        }

        @Override
        public boolean isBound() {
            return true;
        }

        @Override
        public void release() {
            component.removeListener(listener);
        }

        @Override
        public void lockControl() {
            setInputEnabled(false);
        }

        @Override
        public void setInputEnabled(final boolean enabled) {
            // Enabling only sets focusability, so a locked choice is also a disabled one.
            component.setFocusable2(enabled);
        }

        @Override
        public void setInput(final BooleanInput input) {
            setInput(input, false);
        }

        /** Shows the input; a simulated one is told to the listeners as the candidate's. */
        @Override
        public void setInput(final BooleanInput input, final boolean simulated) {
            component.applyInputDescriptor(input, simulated);
        }

        @Override
        public void setViewMode(final ViewMode viewMode) {
            component.onViewModeChanged(viewMode);
        }

        @Override
        public void showSelected(final boolean selected) {
            component.setActive(selected);
        }

        /** The choice has no border resource of its own. */
        @Override
        public ZoomableBorder getBorder() {
            return null;
        }

        /** Switches the choice as a click on it does, telling the listener. */
        @Override
        public void simulateInput(final InputListener rendererGroup) {
            // Flips the current value, then hands the listener an event from this component with
            // the new value.
            component.setInputDescriptor(new BooleanInput(!getInput().getValue()));
            rendererGroup.onInputEvent(new InputEvent(component, component.getInputDescriptor()));
        } // simulateInput
    }

    /** The values of the choices, in the order of the item's responses. */
    private final String[] values;
    /** The choices as the item's responses give them. */
    private final HotKeyControl[] controls;
    /** The choices, bound to their components while the page is shown. */
    private final BoundInputComponent[] choices;

    /**
     * @param node the multiple-choice item: its responses ({@link AttributeKey#RESPONSES}), each with its value,
     *        the input component index of its button and optionally its hot key, label and page component indexes
     */
    public MultipleChoiceController(final int index, final ContentNode node, final MultipleChoiceItem model,
            final ResponseStore persistence) {
        super(index, model, persistence);
        final ContentNode[] responses = (ContentNode[]) node.getAttribute(AttributeKey.RESPONSES);
        // Every response needs an input component index; one without it fails the construction.
        this.values = new String[responses.length];
        this.controls = new HotKeyControl[responses.length];
        this.choices = new BoundInputComponent[responses.length];
        for (int i = 0; i < responses.length; i++) {
            final Integer inputIndex = (Integer) responses[i].getAttribute(AttributeKey.INPUT_COMPONENT_INDEX);
            if (inputIndex == null) {
                throw new IllegalStateException("A choice has no " + AttributeKey.INPUT_COMPONENT_INDEX);
            }
            final Character hotKey = (Character) responses[i].getAttribute(AttributeKey.HOT_KEY);
            final Integer[] pageIndexes = (Integer[]) responses[i].getAttribute(AttributeKey.PAGE_COMPONENT_INDEXES);
            values[i] = (String) responses[i].getAttribute(AttributeKey.VALUE);
            controls[i] = new HotKeyControl(hotKey == null ? 0 : hotKey.charValue(),
                    (String) responses[i].getAttribute(AttributeKey.LABEL), inputIndex.intValue(),
                    pageIndexes == null ? new Integer[0] : pageIndexes);
            // Until bindComponents2 runs, each choice is its unbound control.
            choices[i] = controls[i];
        }
    }

    @Override
    protected void bindComponents2(final ExamContentComponent[] components) {
        final MultipleChoiceFocusTraversalPolicy policy = new MultipleChoiceFocusTraversalPolicy(this);
        for (int i = 0; i < controls.length; i++) {
            final int[] pageIndexes = controls[i].getValues();
            final ExamContentComponent[] pageComponents = new ExamContentComponent[pageIndexes.length];
            for (int j = 0; j < pageIndexes.length; j++) {
                // Each page index must lie within the page's components.
                pageComponents[j] = components[pageIndexes[j]];
            }
            final InputComponent choice = (InputComponent) components[controls[i].getIndex()];
            choices[i] = new BoundComponent(controls[i], choice, pageComponents, this);
            policy.addChoices(choice, pageComponents);
            if (choice.getComponent() instanceof AbstractButton) {
                final AbstractButton button = (AbstractButton) choice.getComponent();
                // Visibility is read now, but the removal waits on the event thread until the page
                // is laid out.
                SwingUtilities.invokeLater(new PruneHiddenButtonTask(button.isVisible(), button));
            }
        }
        // Enabled only after every choice is added, so traversal cycles through all of them.
        policy.enableCycleRoot();
    } // bindComponents2

    @Override
    protected boolean handleEvent(final InputEvent event) {
        for (int i = 0; i < choices.length; i++) {
            // The first choice holding the source wins, and its position is the index its input is
            // recorded under.
            if (choices[i].isBound() && choices[i].containsComponent(event.getSource())) {
                recordResponse(i, event.getInput());
                return true;
            }
        }
        return false;
    } // handleEvent

    @Override
    protected void onActiveChanged(final boolean active) {
        for (BoundInputComponent choice : choices) {
            choice.setInputEnabled(active);
        }
    }

    /** Selects the choice button that the focus moved onto. */
    void selectComponent(final Component component) {
        // Only while active; an already selected button is not clicked, so a check box is never
        // switched off by focus alone.
        if (component instanceof AbstractButton && shouldBeActive()) {
            final AbstractButton button = (AbstractButton) component;
            if (!button.isSelected()) {
                button.doClick();
            }
        }
    } // selectComponent

    @Override
    public void detach() {
        for (int i = 0; i < choices.length; i++) {
            choices[i].release();
            // Back to the unbound control until the next binding.
            choices[i] = controls[i];
        }
    } // detach

    @Override
    public void onInputChanged(final int inputIndex, final InputDescriptor inputDescriptor) {
        final boolean chosen = ((BooleanInput) inputDescriptor).getValue();
        if (chosen && !getModel().isMultipleResponse()) {
            // A single response clears every choice in the item, including this one, and unchecks
            // the other buttons; this one is set again below.
            for (int i = 0; i < choices.length; i++) {
                getModel().setChoice(values[i], false);
                if (i != inputIndex) {
                    choices[i].setInput(new BooleanInput(false));
                }
            }
        }
        // Refused when the limit is already reached: with a maximum of 2 and two chosen, a third
        // is unchecked and the item is left unchanged. After the clearing above the count is 0, so
        // a single response is refused only by a maximum of 0.
        if (chosen && getModel().hasMaxResponses() && countChosen() >= getModel().getMaxResponses()) {
            choices[inputIndex].setInput(new BooleanInput(false));
            return;
        }
        // The item is updated before the button shows the input.
        getModel().setChoice(values[inputIndex], chosen);
        choices[inputIndex].setInput((BooleanInput) inputDescriptor);
    } // onInputChanged

    private int countChosen() {
        int count = 0;
        for (String value : values) {
            if (getModel().isChosen(value)) {
                count++;
            }
        }
        return count;
    }

    /** Clears the response: each chosen choice is recorded as not chosen. */
    @Override
    public void refresh() {
        for (int i = 0; i < values.length; i++) {
            if (getModel().isChosen(values[i])) {
                // Only chosen choices are recorded, so unchosen ones get no new response.
                recordResponse(i, new BooleanInput(false));
            }
        }
    } // refresh

    @Override
    public String getDisplayText() {
        return getModel().getCandidateResponse();
    }

    /** Chooses only the choices that the correct-response operators of the item's response compare it to. */
    @Override
    public void applyCorrectResponses(final ResponseRuleSet rules) {
        if (rules == null) {
            return;
        }
        // Cleared first, so only the correct choices end up chosen.
        refresh();
        for (ImmutableResponseOperator operator : rules.getAllCorrectResponseOperators()) {
            if (getModel().getName().equalsIgnoreCase(operator.getRespident())
                    && ResponseOperatorType.EQUAL.equals(operator.getResponseOperatorType())) {
                for (int i = 0; i < values.length; i++) {
                    // Choices already chosen are skipped, so none is recorded twice.
                    if (values[i].equals(operator.getComparisonTarget()) && !getModel().isChosen(values[i])) {
                        recordResponse(i, new BooleanInput(true));
                    }
                }
            }
        }
    } // applyCorrectResponses

    @Override
    public void applyFixedChoices(final ResponseRuleSet rules) {
    }

    @Override
    public void applyViewMode(final ViewMode viewMode, final ResponseRuleSet responseRuleSet) {
        for (BoundInputComponent choice : choices) {
            choice.setViewMode(viewMode);
        }
    }

    @Override
    public void clearRules(final ResponseRuleSet responseRuleSet) {
        // Nothing to do
    }
}
