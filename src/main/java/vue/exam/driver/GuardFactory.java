package vue.exam.driver;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

import vue.exam.core.content.NavigationMode;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.core.state.Event;
import vue.exam.core.state.Guard;
import vue.exam.core.state.StateMachine;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.RuntimeAssessment;
import vue.exam.driver.control.providers.timing.TimingProvider;
import vue.exam.driver.control.sequencing.EntryPosition;
import vue.exam.driver.control.sequencing.SequencerAction;
import vue.exam.driver.state.DriverStatus;
import vue.exam.driver.state.event.BaseJumpEvent;
import vue.exam.driver.state.guard.GuardID;

/**
 * Creates the guards that the state machine configurations name. The logical guards
 * answer from the guards they combine, the others from the delivery state machine, the
 * driver status and the parts that the transactional system is handed: the sequencer
 * with the item (and its journal entry), timing and section control of its position. A guard on
 * the item shown refuses where no item is shown; a guard that no part decides refuses: nothing
 * in the code keeps whether help, the window manager or a special resume is available.
 */
public class GuardFactory
{
    private static final Logger LOG = Logger.getLogger(GuardFactory.class);

    private final DriverStatus status;
    private final StateMachine deliveryStateMachine;
    private final DeliveryParts parts;

    public GuardFactory(final DriverStatus status, final StateMachine deliveryStateMachine,
            final TransactionalSystem transactionalSystem)
    {
        this.status = status;
        this.deliveryStateMachine = deliveryStateMachine;
        // Its own parts view, so every answer is read when the guard is asked.
        this.parts = new DeliveryParts(transactionalSystem);
    }

    /**
     * Creates the guard.
     *
     * @param id        the guard
     * @param arguments its arguments, as the configurations give them
     */
    public Guard create(final GuardID id, final Object... arguments)
    {
        // A fixed-size view over the arguments. Membership tests compare with equals.
        final List<Object> values = Arrays.asList(arguments);
        switch (id)
        {
            case AND_GUARD:
            case OR_GUARD:
                final boolean and = id == GuardID.AND_GUARD;
                // AND stops at the first refusal and OR at the first acceptance. An empty list
                // gives true for AND and false for OR. Every argument must be a Guard.
                return (machine, event) -> {
                    for (final Object guard : values)
                    {
                        if (((Guard) guard).accept(machine, event) != and)
                        {
                            return !and;
                        }
                    }
                    return and;
                };
            case NOT_GUARD:
                final Guard negated = (Guard) arguments[0];
                return (machine, event) -> !negated.accept(machine, event);
            case SYSTEM_STATE_GUARD:
                return (machine, event) -> values.contains(deliveryStateMachine.getCurrentState());
            case STATE_HISTORY_GUARD:
                return (machine, event) -> values.contains(status.getStateHistory());
            case CAN_DRIVER_PROCESS_GUARD:
                final Event driverEvent = (Event) arguments[0];
                // The driver event is fixed at creation; the event being checked is ignored.
                return (machine, event) -> deliveryStateMachine.canProcess(driverEvent);
            // the sequencer: the actions of the positions next to its own, its sections and its assessment
            case NEXT_ACTION_GUARD:
                // The next action is read from the assessment's start sequence, while the previous
                // one is read from the sequencer stack.
                return (machine, event) -> values.contains(
                    parts.get(RuntimeAssessment.class).startSequence().peekNext().getSequencerAction());
            case PREVIOUS_ACTION_GUARD:
                return (machine, event) -> values.contains(parts.sequencer().peekPrevious().getSequencerAction());
            case EXPECT_NEXT_ASSESSMENT_GUARD:
                return (machine, event) -> parts.sequencer().expectsNextAssessment();
            case EXIT_SECTION_GUARD:
                // Moving within the same provider node is not an exit. A jump's target is the
                // provider of the history entry it names.
                return (machine, event) -> !parts.sequencer().getCurrentProvider().equals(target(event));
            case PREVIOUS_SECTION_NAVIGATION_AVAILABLE_GUARD:
                return (machine, event) -> {
                    final Item item = parts.item();
                    // True when the previous position lies in the same provider node, or when the
                    // shown item allows previous-section navigation.
                    return parts.sequencer().getCurrentProvider()
                        .equals(parts.sequencer().peekPrevious().getProviderNode())
                        || item != null && item.isPreviousSectionNavigationAvailable();
                };
            // the timing of the position
            case TIMEOUT_GUARD:
                // Expiry alone is not enough while a shown item refuses timeouts. With no item
                // shown, expiry decides.
                return (machine, event) -> expired(parts.timing())
                    && (parts.item() == null || parts.item().allowsTimeout());
            case TIMEOUT_ON_NAVIGATION_GUARD:
            case HAS_TIMED_OUT_GUARD:
                return (machine, event) -> expired(parts.timing());
            case CONTINUE_TIMEOUT_GUARD:
                return (machine, event) -> continuesTimeout();
            case PREVIOUS_SECTION_TIMED_OUT_GUARD:
                // Negated: true when the previous section has no timing or its timing has not
                // expired.
                return (machine, event) -> !expired(
                    parts.sequencer().peekPrevious().getProviderNode().getProvider(TimingProvider.class));
            // the control settings of the position's section
            case PREVIOUS_NAVIGATION_AVAILABLE_GUARD:
                // The section settings are read without checking for a position, and so are those
                // of the cases below.
                return (machine, event) -> parts.section().isPreviousNavigationAvailable();
            case END_ASSESSMENT_GUARD:
                return (machine, event) -> parts.section().isEndAssessment();
            case IS_RESUMABLE_GUARD:
                return (machine, event) -> parts.section().isEndAssessmentResumable();
            case NAVIGATOR_PANEL_IS_AVAILABLE_GUARD:
                return (machine, event) -> parts.section().getNavigationMode() == NavigationMode.NONLINEAR;
            case IS_SCRATCH_PAD_AVAILABLE_GUARD:
                return (machine, event) -> parts.section().getScratchPad() != null;
            // the settings and state of the item shown
            case IS_INITIAL_REVIEW_AVAILABLE_GUARD:
                return item((item) -> item.isInitialReviewAvailable());
            case IS_SYMBOL_PICKER_AVAILABLE_GUARD:
                return item((item) -> item.isSymbolPickerEnabled());
            case SOLUTION_IS_AVAILABLE_GUARD:
                return item((item) -> item.hasFeedbackMaterials());
            case SOLUTION_AVAILABILITY_SETTING_GUARD:
                return item((item) -> values.contains(item.getSolutionLabel()));
            case ANSWER_IS_FINAL_GUARD:
                return item((item) -> !item.isEditable());
            case RESPONSE_PROCESSING_AVAILABLE_GUARD:
                return item((item) -> item.isScored());
            case CORRECT_RESPONSE_AVAILABILITY_SETTING_GUARD:
                return item((item) -> values.contains(item.getCorrectResponseAvailability()));
            case CORRECT_RESPONSE_MODE_SETTING_GUARD:
                return item((item) -> values.contains(item.getCorrectResponseMode()));
            case IS_CORRECT_AVAILABILITY_SETTING_GUARD:
                return item((item) -> values.contains(item.getCorrectAvailability()));
            case IS_COMMENT_AVAILABLE_GUARD:
                // With no item shown there is no entry, so comments are refused.
                return (machine, event) -> parts.entry() != null && parts.entry().isAllowComments();
            default:
                // Unknown ids refuse and log at debug level on every check.
                return (machine, event) -> {
                    LOG.debug("no part decides " + id);
                    return false;
                };
        }
    }

    /**
     * Same as {@link #create(GuardID, Object...)}.
     */
    public Guard createGuard(final GuardID id, final Object... arguments)
    {
        return create(id, arguments);
    }

    /** What a guard asks of the item shown. */
    private interface ItemQuery
    {
        boolean of(Item item);
    }

    /** A guard that asks the item shown; it refuses where no item is shown. */
    private Guard item(final ItemQuery query)
    {
        return (machine, event) -> {
            final Item item = parts.item();
            return item != null && query.of(item);
        };
    }

    private static boolean expired(final TimingProvider timing)
    {
        // A missing timing never counts as expired.
        return timing != null && timing.isExpired();
    }

    /** The provider node that an event moves to: the jump's entry, else the next position's. */
    private ProviderNode target(final Event event)
    {
        if (event instanceof BaseJumpEvent)
        {
            return parts.sequencer().getHistory().getEntry(((BaseJumpEvent) event).getEntryIndex()).getProviderNode();
        }
        return parts.sequencer().peekNext().getProviderNode();
    }

    /** Whether a timeout goes on to the next position: an item that the expired timing still times. */
    private boolean continuesTimeout()
    {
        // Assumes a position with timing. timing() is null before the first position, and
        // getOwnerNode would then fail.
        final TimingProvider timing = parts.timing();
        final EntryPosition next = parts.sequencer().peekNext();
        final ProviderNode timed = timing.getOwnerNode();
        // True only when the next position shows an item in the timed node itself or below it.
        return next.getSequencerAction() == SequencerAction.SHOW_ITEM
            && (timed.equals(next.getProviderNode()) || timed.isAncestorOf(next.getProviderNode()));
    }
}
