package vue.exam.driver.ui.controllers;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.ResponseStore;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.MultipleChoiceItem;
import vue.exam.driver.ui.components.ExamContentComponent;
import vue.exam.driver.ui.components.InputComponent;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

/**
 * The controller of a multiple-choice item: its choices are input components; a choice's input is recorded
 * under the choice's index, and moving the focus onto a choice selects it. A choice button that is not shown
 * is taken out of its panel once the page is laid out.
 */
public final class MultipleChoiceController extends AbstractInputController<MultipleChoiceItem> {

    /** The components bound to the choices. */
    static final class BoundComponent {

        private BoundComponent() {
        }

        /** Takes a choice button that is not shown out of its panel. */
        static void pruneInputComponentIfHidden(final boolean showButton, final AbstractButton button) {
            final Container parent = button.getParent();
            if (!showButton && parent != null) {
                parent.remove(button);
                parent.revalidate();
                parent.repaint();
            }
        } // pruneInputComponentIfHidden
    }

    private final List<InputComponent> choices = new ArrayList<InputComponent>();

    public MultipleChoiceController(final int index, final MultipleChoiceItem model, final ResponseStore persistence) {
        super(index, model, persistence);
    }

    @Override
    protected void bindComponents2(final ExamContentComponent[] components) {
        for (ExamContentComponent component : components) {
            if (component instanceof InputComponent) {
                final InputComponent choice = (InputComponent) component;
                choice.addListener(this);
                choices.add(choice);
                if (choice.getComponent() instanceof AbstractButton) {
                    final AbstractButton button = (AbstractButton) choice.getComponent();
                    SwingUtilities.invokeLater(new PruneHiddenButtonTask(button.isVisible(), button));
                }
            }
        }
    } // bindComponents2

    @Override
    protected boolean handleEvent(final InputEvent event) {
        final int choice = choices.indexOf(event.getSource());
        if (choice < 0) {
            return false;
        }
        recordResponse(choice, event.getInput());
        return true;
    } // handleEvent

    @Override
    protected void onActiveChanged(final boolean active) {
        for (InputComponent choice : choices) {
            ((ExamContentComponent) choice).getComponent().setEnabled(active);
        }
    }

    /** Selects the choice button that the focus moved onto. */
    void selectComponent(final Component component) {
        if (component instanceof AbstractButton && shouldBeActive()) {
            final AbstractButton button = (AbstractButton) component;
            if (!button.isSelected()) {
                button.doClick();
            }
        }
    } // selectComponent

    @Override
    public void detach() {
        for (InputComponent choice : choices) {
            choice.removeListener(this);
        }
        choices.clear();
    } // detach

    @Override
    public void onInputChanged(final int inputIndex, final InputDescriptor inputDescriptor) {
        if (inputIndex >= 0 && inputIndex < choices.size()) {
            choices.get(inputIndex).setInputDescriptor(inputDescriptor);
        }
    }

    @Override
    public String getDisplayText() {
        return getModel().getCandidateResponse();
    }

    @Override
    public void applyCorrectResponses(final ResponseRuleSet rules) {
    }

    @Override
    public void applyFixedChoices(final ResponseRuleSet rules) {
    }

    @Override
    public void applyViewMode(final ViewMode viewMode, final ResponseRuleSet responseRuleSet) {
    }

    @Override
    public void clearRules(final ResponseRuleSet responseRuleSet) {
    }
}
