/*
 * Controls a video response item. The constructor starts review mode from the node's REVIEWABLE
 * flag. handleEvent takes the newest response out of each video input, adds its frame and time to
 * the model, writes a history entry and records the input as response 0. The review methods either
 * fire a state machine event (retreat or advance) or just clear the review flag. Binding keeps the
 * page components so that activity changes can enable or disable them together, and gives each
 * video component a player view.
 */
package vue.exam.driver.ui.controllers;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.ResponseStore;
import vue.exam.core.state.StateMachine;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.VideoResponseItem;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.history.HistoryRecorder;
import vue.exam.driver.history.event.HistoryEvent;
import vue.exam.driver.state.event.AdvanceEvent;
import vue.exam.driver.state.event.RetreatEvent;
import vue.exam.driver.ui.components.ExamContentComponent;
import vue.exam.driver.ui.accommodation.Trigger;
import vue.exam.driver.ui.components.VideoResponseComponent;
import vue.exam.driver.ui.controller.UiController;
import vue.exam.driver.ui.dialog.DialogPage;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.VideoResponseInput;

/**
 * The controller of a video response item: it records the candidate's responses to the video (each also in
 * the delivery's history, as a click on the video at a frame) and, for a
 * reviewable item, leads the review (back to the previous item, back to the response, or on once finished).
 */
public final class VideoResponseController extends AbstractInputController<VideoResponseItem> {

    private final StateMachine stateMachine;
    private final ErrorHandler errorHandler;
    private final ItemViewFactory viewFactory;
    private final HistoryRecorder historyRecorder;
    private final ContentNode node;
    /**
     * Starts true only when REVIEWABLE is Boolean.TRUE. This class never sets it back to true once
     * returnToResponse or finishReview clears it.
     */
    private boolean reviewMode;
    /**
     * Holds a copy of the bound components. detach empties it, so later activity changes reach no
     * component.
     */
    private ExamContentComponent[] components = new ExamContentComponent[0];

    public VideoResponseController(final int sequence, final ContentNode node, final VideoResponseItem model,
            final ResponseStore persistence, final UiController uiController, final StateMachine stateMachine,
            final SecondaryBeanFactory beanFactory, final HistoryRecorder historyRecorder,
            final ErrorHandler errorHandler, final Sequencer sequencer, final DialogPage dialogs,
            final ItemViewFactory viewFactory) {
        super(sequence, model, persistence);
        this.stateMachine = stateMachine;
        this.errorHandler = errorHandler;
        this.viewFactory = viewFactory;
        this.historyRecorder = historyRecorder;
        this.node = node;
        // Boolean.TRUE.equals makes a missing (null) or non-Boolean attribute count as not
        // reviewable.
        this.reviewMode = Boolean.TRUE.equals(node.getAttribute(AttributeKey.REVIEWABLE));
    }

    public boolean isReviewMode() {
        return reviewMode;
    }

    /** Leaves the review for the previous item. */
    public void goBack() {
        stateMachine.fireEvent(new RetreatEvent());
    }

    /** Leaves the review for the response. */
    public void returnToResponse() {
        reviewMode = false;
    }

    /** Ends the review; the item is finished and the exam moves on. */
    public void finishReview() {
        // The flag is cleared and the item marked finished before the advance event is fired.
        reviewMode = false;
        getModel().markFinished();
        stateMachine.fireEvent(new AdvanceEvent());
    } // finishReview

    @Override
    protected boolean handleEvent(final InputEvent event) {
        try {
            final VideoResponseInput input = (VideoResponseInput) event.getInput();
            // The input holds every response made so far, and only the last one is new. For
            // example, a count of 3 gives index 2, which reads the third frame and time.
            final int last = input.getResponseCount() - 1;
            final long frame = input.getFrameNumbers().get(last);
            final long time = input.getTimes().get(last);
            getModel().addResponse(frame, time);
            // Fields in order: the time, the node type, the node name, the CLICK trigger, the
            // fixed kind "RESPONSE" and the frame.
            historyRecorder.record(new HistoryEvent(String.valueOf(time), node.getType().toString(), node.getName(),
                    Trigger.CLICK.name(), "RESPONSE", String.valueOf(frame)));
            // Recorded under index 0 after the model and history are updated, so all three hold
            // the same response.
            recordResponse(0, input);
            return true;
        } catch (final RuntimeException e) {
            errorHandler.handle(e);
            return false;
        }
    } // handleEvent

    @Override
    protected void onActiveChanged(final boolean active) {
        for (ExamContentComponent component : components) {
            component.getComponent().setEnabled(active);
        }
    }

    @Override
    protected void bindComponents2(final ExamContentComponent[] contentComponents) {
        this.components = contentComponents.clone();
        // Only video response components get a player view, built for this controller and its
        // model. The others are kept just so they can be enabled or disabled.
        for (ExamContentComponent component : contentComponents) {
            if (component instanceof VideoResponseComponent) {
                ((VideoResponseComponent) component).setPlayerFactory(viewFactory.createView(this, getModel()));
            }
        }
    }

    @Override
    public void detach() {
        components = new ExamContentComponent[0];
    }

    @Override
    public void onInputChanged(final int inputIndex, final InputDescriptor inputDescriptor) {
    }

    @Override
    public String getDisplayText() {
        // Shows the model's value as the item's display text.
        return getModel().getValue();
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
