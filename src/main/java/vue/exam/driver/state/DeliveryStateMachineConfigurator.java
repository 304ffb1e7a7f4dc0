/*
 * Builds the exam delivery state machine on the ProgrammableStateMachine passed to configure.
 * Eight states each get three action lists, processing entry and exit actions are installed,
 * transitions are added source state by source state through the add*Transitions helpers, and
 * StartupState is made initial. The item, review and timed-review states send many user and
 * administrator events to BreakCheckState, usually after SET_STATE_HISTORY_ACTION stores a state
 * id. BreakCheckState's transitions then use STATE_HISTORY_GUARD and NEXT_ACTION_GUARD to pick the
 * next state and the sequencer transaction to commit. Actions and guards come from the two
 * injected factories, and event names come from a static table filled when the class loads.
 */
package vue.exam.driver.state;

import com.vue.exam.driver.control.evaluators.EvaluationPoint;
import com.vue.util.Validator;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.state.Event;
import vue.exam.core.state.ProgrammableStateMachine;
import vue.exam.core.state.StateAction;
import vue.exam.driver.state.StateMachineConfigurator;
import vue.exam.driver.ActionFactory;
import vue.exam.driver.DeliveryResult;
import vue.exam.driver.GuardFactory;
import vue.exam.driver.control.providers.audit.AuditProvider;
import vue.exam.driver.control.sequencing.SequencerAction;
import vue.exam.driver.persistence.ActivateReviewTiming;
import vue.exam.driver.persistence.ActivateSectionTiming;
import vue.exam.driver.persistence.AdvanceSequencer;
import vue.exam.driver.persistence.AuditTransaction;
import vue.exam.driver.persistence.ConsumeDurationAdjustmentPool;
import vue.exam.driver.persistence.EvaluateAllJournalItemEntries;
import vue.exam.driver.persistence.HideDeliveryFrame;
import vue.exam.driver.persistence.HideEndDialog;
import vue.exam.driver.persistence.MakeDeliveryFrame;
import vue.exam.driver.persistence.MoveSequencerToNextReview;
import vue.exam.driver.persistence.NotifyShutDownInitiated;
import vue.exam.driver.persistence.PrintTransaction;
import vue.exam.driver.persistence.ProcessDurationEventsTransaction;
import vue.exam.driver.persistence.RecordStartTime;
import vue.exam.driver.persistence.ReleaseDeliveryFrame;
import vue.exam.driver.persistence.RestoreSequencer;
import vue.exam.driver.persistence.RetreatSequencer;
import vue.exam.driver.persistence.ReviewIncomplete;
import vue.exam.driver.persistence.ReviewIncorrect;
import vue.exam.driver.persistence.ReviewSelected;
import vue.exam.driver.persistence.SetEvaluationPoint;
import vue.exam.driver.persistence.ShowDeliveryFrame;
import vue.exam.driver.persistence.ShowEndDialog;
import vue.exam.driver.persistence.Shutdown;
import vue.exam.driver.persistence.WriteResults;
import vue.exam.driver.state.action.ActionID;
import vue.exam.driver.state.action.ProcessingAction;
import vue.exam.driver.state.event.AdvanceEvent;
import vue.exam.driver.state.event.InitialReviewEvent;
import vue.exam.driver.state.guard.GuardID;

/**
 * The only instance fields are the two factories. The transaction arrays and the name table are
 * static, so every instance shares them. configure fills a machine and calls the private helpers
 * in a fixed order.
 */
public class DeliveryStateMachineConfigurator implements vue.exam.core.state.MachineConfiguration
{
    /**
     * Returns a new array holding every element of into followed by every element of other. It is
     * used to put a transition's own transactions ahead of the shared endExamTransactions list.
     * Neither input array is changed, and the Transaction objects are not copied, so the result
     * refers to the same instances as both inputs.
     */
    public static Transaction[] concatTransactions(final Transaction[] into, final Transaction[] other)
    {
        // Both arrays are passed to Validator.notNull, each with a name from the unmasked table,
        // before their lengths are read below.
        Validator.notNull(strings[16], into);
        Validator.notNull(strings[15], other);

        // Sized to hold both inputs. In addReviewTransitions a 3-entry prefix joined to the
        // 6-entry endExamTransactions gives 9 entries; in addItemPresentationTransitions a 2-entry
        // prefix gives 8.
        final Transaction[] result = new Transaction[into.length + other.length];
        // into fills indexes 0 to into.length - 1, and other starts at offset into.length. With a
        // 3-entry prefix the end-exam entries therefore land at indexes 3 to 8. Swapping the
        // offsets would reverse the order of the two groups in the result.
        System.arraycopy(into, 0, result, 0, into.length);
        System.arraycopy(other, 0, result, into.length, other.length);

        return result;
    }

    /**
     * Builds every StateAction registered below, keyed by ActionID. Optional arguments include a
     * boolean, a single Transaction, a transaction array, a state or a state id.
     */
    private final ActionFactory actionFactory;
    /**
     * Builds the transition guards, including the AND_GUARD and NOT_GUARD wrappers whose operands
     * are other guards from this same factory.
     */
    private final GuardFactory guardFactory;

    /**
     * Six transactions committed together, through COMMIT_TRANSITION_ACTION aimed at
     * ClosingDownState, by the non-resumable end-of-exam transitions. The list runs from
     * HideDeliveryFrame to the END_EXAM audit. The same static array and Transaction objects are
     * handed directly to three transitions and joined behind a prefix in two more.
     */
    private static final Transaction[] endExamTransactions = new Transaction[] {
            new HideDeliveryFrame(), new AdvanceSequencer(), new ShowEndDialog(),
            new SetEvaluationPoint(EvaluationPoint.DELIVERY_COMPLETE), new EvaluateAllJournalItemEntries(),
            new AuditTransaction(AuditProvider.AuditEvent.END_EXAM)
        };
    /**
     * Six transactions committed after SHUTDOWN_ARCHIVE_SERVICE_ACTION in every full end-of-exam
     * sequence. WriteResults comes before shutdown is notified, and Shutdown with
     * DELIVERY_COMPLETED is last. One shared static array serves all five transitions that use it.
     */
    private static final Transaction[] shutdownTransactions = new Transaction[] {
            new WriteResults(), new NotifyShutDownInitiated(DeliveryResult.DELIVERY_COMPLETED),
            new ReleaseDeliveryFrame(), new PrintTransaction(), new HideEndDialog(),
            new Shutdown(DeliveryResult.DELIVERY_COMPLETED)
        };

    /**
     * Empty argument list for DEFAULT_FRAME_TEMPLATE_TYPE_SERVER_ACTION in StartedState and
     * ReviewState. TimedReviewState passes a one-entry array built from strings[5] instead.
     */
    private static final String[] noArguments =
        new String[]
        {
        };
    /**
     * Zero-length array passed to COMMIT_TRANSITION_ACTION when a transition names a target state
     * but commits no transactions. It has no elements to alter, so one instance serves every such
     * call, and subclasses can reach it.
     */
    protected static final Transaction[] noTransactions = new Transaction[0];
    /**
     * Creates a new DeliveryStateMachineConfigurator object.
     */
    public DeliveryStateMachineConfigurator(final GuardFactory guardFactory, final ActionFactory actionFactory)
    {
        // Both factories are checked before being stored, because every action and guard in
        // configure is built through them.
        Validator.notNull(strings[31], guardFactory);
        Validator.notNull(strings[32], actionFactory);
        // The fields are final, so the factories given here are the ones used each time configure
        // runs on this instance.
        this.guardFactory      = guardFactory;
        this.actionFactory     = actionFactory;
    }

    /**
     * Works in three phases. It registers all eight states with their action lists, installs the
     * processing entry and exit actions, and then adds the transitions and the initial state.
     */
    @Override public void configure(final ProgrammableStateMachine machine)
    {
        final boolean flag = SystemState.flag;
        // The machine is passed to Validator.notNull before any state or transition is added to
        // it.
        Validator.notNull(strings[30], machine);

        // State Actions
        // Paused
        machine.addState(
            SystemState.PausedState,
            new StateAction[]
            {
                actionFactory.create(ActionID.LOG_COMMAND_BREAK_STARTED_ACTION),
                actionFactory.create(ActionID.CANCEL_ACCOMMODATION_ACTION),
                actionFactory.create(ActionID.COMMIT_TRANSACTIONS_ACTION, new HideDeliveryFrame()),
                actionFactory.create(ActionID.STORE_BREAK_EVENT_ACTION),
                actionFactory.create(ActionID.CLOSE_ALL_APPLICATIONS_ACTION),
                actionFactory.create(ActionID.WRITE_BREAK_READY_ACTION),
                actionFactory.create(ActionID.RECORD_TO_DELIVERY_LOG_ACTION)
            },
            new StateAction[]
            {
                actionFactory.create(ActionID.ENABLE_TIMING_ACTION, false)
            },
            new StateAction[]
            {
                actionFactory.create(ActionID.COMMIT_TRANSACTIONS_ACTION, new ShowDeliveryFrame())
            });

        // Each addState call passes three StateAction lists. BreakCheckState's first list runs
        // only CHECK_FOR_BREAKS_ACTION, its second turns timing off, and its third is empty.
        // PausedState, just above, also turns timing off in its second list; its first list
        // commits HideDeliveryFrame and its third commits ShowDeliveryFrame. BreakCheckState is
        // the target of many of the navigation transitions registered later.
        machine.addState(
            SystemState.BreakCheckState,
            new StateAction[]
            {
                actionFactory.create(ActionID.CHECK_FOR_BREAKS_ACTION)
            },
            new StateAction[]
            {
                actionFactory.create(ActionID.ENABLE_TIMING_ACTION, false)
            },
            StateAction.NO_ACTIONS);

        // The first list wraps its two transactions in an Object[]. If create takes Object
        // varargs, a bare Transaction[] would be spread into separate arguments, while the wrapper
        // keeps the array as one argument; TimedReviewState and addTimeoutTransitions use the same
        // wrapping. The second list passes true to ENABLE_TIMING_ACTION and false to
        // SET_SYSTEM_BUSY_ACTION. The third passes true to SET_SYSTEM_BUSY_ACTION and stores item
        // state and responses. ReviewState's lists follow the same shape.
        machine.addState(
            SystemState.StartedState,
            new StateAction[]
            {
                actionFactory.create(
                    ActionID.COMMIT_TRANSACTIONS_ACTION,
                    new Object[]
                        {
                            new Transaction[] { new ActivateSectionTiming(), new ConsumeDurationAdjustmentPool() }
                        }),
                actionFactory.create(ActionID.CHECK_FOR_BREAKABLE_SECTION_ACTION),
                actionFactory.create(ActionID.LOG_COMMAND_DISPLAY_ITEM_ACTION),
                actionFactory.create(ActionID.COMMIT_SET_ITEM_PRESENTED_ACTION),
                actionFactory.create(ActionID.WRITE_PARTIAL_RESULTS_ACTION)
            },
            new StateAction[]
            {
                actionFactory.create(ActionID.RECORD_MAX_PROCESSING_TIME_ACTION),
                actionFactory.create(ActionID.DEFAULT_FRAME_TEMPLATE_TYPE_SERVER_ACTION, SystemState.StartedState,
                                noArguments),
                actionFactory.create(ActionID.FRAME_COMPONENT_MEDIATOR_ACTION),
                actionFactory.create(ActionID.FRAME_PANEL_ACTION),
                actionFactory.create(ActionID.DISPLAY_DEBUG_WINDOW_ACTION, true),
                actionFactory.create(ActionID.ENABLE_TIMING_ACTION, true),
                actionFactory.create(ActionID.SET_SYSTEM_BUSY_ACTION, false),
                actionFactory.create(ActionID.INITIAL_FOCUS_ACTION),
                actionFactory.create(ActionID.RESTORE_EXHIBIT_STATE_ACTION),
                actionFactory.create(ActionID.CONTEXT_GENERATOR_ACTION),
                actionFactory.create(ActionID.INACTIVE_SHORTCUT_ACTION)
            },
            new StateAction[]
            {
                actionFactory.create(ActionID.APPLY_ON_NAVIGATE_BEHAVIOR_TO_APPLICATIONS_ACTION),
                actionFactory.create(ActionID.SET_SYSTEM_BUSY_ACTION, true),
                actionFactory.create(ActionID.STORE_ITEM_STATE_ACTION),
                actionFactory.create(ActionID.SAVE_RESPONSES_CONTROLLER_ACTION),
                actionFactory.create(ActionID.AUDIT_ITEM_EXIT_ACTION)
            });

        // Review
        machine.addState(
            SystemState.ReviewState,
            new StateAction[]
            {
                actionFactory.create(
                    ActionID.COMMIT_TRANSACTIONS_ACTION,
                    new ConsumeDurationAdjustmentPool()),
                actionFactory.create(ActionID.CHECK_FOR_BREAKABLE_SECTION_ACTION),
                actionFactory.create(ActionID.COMMIT_SET_ITEM_PRESENTED_ACTION),
                actionFactory.create(ActionID.RECORD_TO_DELIVERY_LOG_ACTION)
            },
            new StateAction[]
            {
                actionFactory.create(ActionID.RECORD_MAX_PROCESSING_TIME_ACTION),
                actionFactory.create(ActionID.DEFAULT_FRAME_TEMPLATE_TYPE_SERVER_ACTION, SystemState.ReviewState, noArguments),
                actionFactory.create(ActionID.FRAME_COMPONENT_MEDIATOR_ACTION),
                actionFactory.create(ActionID.FRAME_PANEL_ACTION),
                actionFactory.create(ActionID.DISPLAY_COMMENT_DIALOG_IN_REVIEW_ACTION),
                actionFactory.create(ActionID.DISPLAY_DEBUG_WINDOW_ACTION, true),
                actionFactory.create(ActionID.ENABLE_TIMING_ACTION, true),
                actionFactory.create(ActionID.SET_SYSTEM_BUSY_ACTION, false),
                actionFactory.create(ActionID.INITIAL_FOCUS_ACTION),
                actionFactory.create(ActionID.RESTORE_EXHIBIT_STATE_ACTION),
                actionFactory.create(ActionID.CONTEXT_GENERATOR_ACTION)
            },
            new StateAction[]
            {
                actionFactory.create(ActionID.APPLY_ON_NAVIGATE_BEHAVIOR_TO_APPLICATIONS_ACTION),
                actionFactory.create(ActionID.SET_SYSTEM_BUSY_ACTION, true),
                actionFactory.create(ActionID.STORE_ITEM_STATE_ACTION),
                actionFactory.create(ActionID.SAVE_RESPONSES_CONTROLLER_ACTION),
                actionFactory.create(ActionID.AUDIT_REVIEW_ITEM_EXIT_ACTION)
            });

        // Timed Review
        machine.addState(
            SystemState.TimedReviewState,
            new StateAction[]
            {
                actionFactory.create(
                    ActionID.COMMIT_TRANSACTIONS_ACTION,
                    new Object[]
                        {
                            new Transaction[] { new ActivateReviewTiming(), new ConsumeDurationAdjustmentPool() }
                        }),
                actionFactory.create(ActionID.WRITE_PARTIAL_RESULTS_ACTION),
                actionFactory.create(ActionID.RECORD_TO_DELIVERY_LOG_ACTION)
            },
            new StateAction[]
            {
                actionFactory.create(
                    ActionID.DEFAULT_FRAME_TEMPLATE_TYPE_SERVER_ACTION,
                    SystemState.TimedReviewState,
                    new String[] { strings[5] }),
                actionFactory.create(ActionID.FRAME_COMPONENT_MEDIATOR_ACTION),
                actionFactory.create(ActionID.DISPLAY_DEBUG_WINDOW_ACTION, false),
                actionFactory.create(ActionID.ENABLE_TIMING_ACTION, true),
                actionFactory.create(ActionID.SET_SYSTEM_BUSY_ACTION, false),
                actionFactory.create(ActionID.INITIAL_FOCUS_ACTION),
                actionFactory.create(ActionID.CONTEXT_GENERATOR_ACTION),
                actionFactory.create(ActionID.INACTIVE_SHORTCUT_ACTION)
            },
            new StateAction[]
            {
                actionFactory.create(ActionID.CANCEL_ACCOMMODATION_ACTION),
                actionFactory.create(ActionID.SET_SYSTEM_BUSY_ACTION, true),
                actionFactory.create(ActionID.RECORD_TO_DELIVERY_LOG_ACTION)
            });

        // Closing Down
        machine.addState(
            SystemState.ClosingDownState,
            new StateAction[]
            {
                actionFactory.create(ActionID.CANCEL_ACCOMMODATION_ACTION)
            },
            new StateAction[]
            {
                actionFactory.create(ActionID.ENABLE_TIMING_ACTION, false),
                actionFactory.create(ActionID.RECORD_SHUTDOWN_TO_DELIVERY_LOG_ACTION)
            },
            StateAction.NO_ACTIONS);

        // Startup
        machine.addState(
            SystemState.StartupState,
            new StateAction[]
            {
                actionFactory.create(ActionID.PROCESS_EVENT_ACTION, new AdvanceEvent()),
                actionFactory.create(ActionID.RECORD_STARTUP_TO_DELIVERY_LOG_ACTION)
            },
            StateAction.NO_ACTIONS,
            StateAction.NO_ACTIONS);

        // Timeout
        machine.addState(
            SystemState.TimeoutState,
            new StateAction[]
            {
                actionFactory.create(ActionID.CANCEL_ACCOMMODATION_ACTION),
                actionFactory.create(ActionID.HIDE_ALL_DIALOGS_ACTION),
                actionFactory.create(ActionID.HIDE_CURRENT_ITEM_ACTION),
                actionFactory.create(ActionID.LOG_TIMEOUT_ACTION),
                actionFactory.create(ActionID.RECORD_TIMEOUT_ACTION),
                actionFactory.create(ActionID.PROCESS_EVENT_ACTION)
            },
            StateAction.NO_ACTIONS,
            new StateAction[]
            {
                actionFactory.create(ActionID.SET_SYSTEM_EXECUTING_ACTION, false)
            });

        // The cast requires the factory to return a ProcessingAction for CAN_PROCESS_ENTRY_ACTION.
        // Any other type raises ClassCastException while the machine is being configured.
        final ProcessingAction processingAction = (ProcessingAction)actionFactory.create(ActionID.CAN_PROCESS_ENTRY_ACTION);
        // The exit action is built with this very entry action object, so the two share whatever
        // state that object holds. The entry-action list below makes its own create call for
        // CAN_PROCESS_ENTRY_ACTION.
        machine.setProcessingActions(processingAction, actionFactory.create(ActionID.CAN_PROCESS_EXIT_ACTION, processingAction));

        // Latch Transactions upon entry to processing
        machine.setProcessingEntryActions(
            new StateAction[]
            {
                actionFactory.create(ActionID.CAN_PROCESS_ENTRY_ACTION),
                actionFactory.create(ActionID.LATCH_TRANSACTIONAL_SYSTEM_ACTION)
            });
        // Pairs with LATCH_TRANSACTIONAL_SYSTEM_ACTION in the processing entry actions above.
        machine.setProcessingExitAction(actionFactory.create(ActionID.UNLATCH_TRANSACTIONAL_SYSTEM_ACTION));

        // All eight states are registered above before these helpers use them as sources and
        // targets. Each helper adds the transitions leaving one source state: PausedState for
        // pre-delivery, BreakCheckState for sequence, StartedState for item presentation, and so
        // on.
        addPreDeliveryTransitions(machine);
        addSequenceTransitions(machine);
        addItemPresentationTransitions(machine);
        addReviewTransitions(machine);
        addReviewTimingTransitions(machine);
        addEndTransitions(machine);
        addStartupTransitions(machine);
        addTimeoutTransitions(machine);

        // StartupState's first list processes an AdvanceEvent. addStartupTransitions then answers
        // strings[8] under BEGIN_SEQUENCE with a self-transition that records the start time, and
        // strings[12] under SHOW_ITEM with entry to StartedState.
        machine.setInitialState(SystemState.StartupState);

        // flips the shared state flag whenever the event flag is set
        if (Event.flagCount != 0)
        {
            SystemState.flag = !flag;
        }
    }

    /**
     * Transitions leaving TimedReviewState. Navigation events record, through
     * SET_STATE_HISTORY_ACTION, which state BreakCheckState should resume, and then move to
     * BreakCheckState. When TIMEOUT_ON_NAVIGATION_GUARD holds, the same events stay in
     * TimedReviewState and submit a timeout event instead.
     */
    private void addReviewTimingTransitions(final ProgrammableStateMachine machine)
    {
        // Timed Review
        machine.addTransition(
            SystemState.TimedReviewState,
            strings[6],
            null,
            new StateAction[]
            {
                actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemState.TimedReviewState.getId())
            },
            SystemState.BreakCheckState);

        // strings[33] is registered twice with the same NOT TIMEOUT_ON_NAVIGATION_GUARD half but
        // different next actions. SHOW_ITEM records StartedState as the history; the next
        // transition records TimedReviewState for either review-starting action.
        machine.addTransition(
            SystemState.TimedReviewState,
            strings[33],
            guardFactory.create(
                GuardID.AND_GUARD,
                guardFactory.create(GuardID.NOT_GUARD, guardFactory.create(GuardID.TIMEOUT_ON_NAVIGATION_GUARD)),
                guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.SHOW_ITEM)),
            new StateAction[]
            {
                actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemState.StartedState.getId())
            },
            SystemState.BreakCheckState);

        // NEXT_ACTION_GUARD is given both review actions here, so one transition covers
        // BEGIN_UNTIMED_REVIEW and BEGIN_TIMED_REVIEW.
        machine.addTransition(
            SystemState.TimedReviewState,
            strings[33],
            guardFactory.create(
                GuardID.AND_GUARD,
                guardFactory.create(GuardID.NOT_GUARD, guardFactory.create(GuardID.TIMEOUT_ON_NAVIGATION_GUARD)),
                guardFactory.create(
                    GuardID.NEXT_ACTION_GUARD,
                    SequencerAction.BEGIN_UNTIMED_REVIEW,
                    SequencerAction.BEGIN_TIMED_REVIEW)),
            new StateAction[]
            {
                actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemState.TimedReviewState.getId())
            },
            SystemState.BreakCheckState);

        // These four events record ReviewState, and BreakCheckState maps each to a different
        // review entry. strings[25] runs REVIEW_ALL_ACTION, strings[19] commits ReviewIncomplete,
        // strings[22] commits ReviewIncorrect, and strings[23] hides the item and commits
        // ReviewSelected.
        machine.addTransition(
            SystemState.TimedReviewState,
            new String[]
            {
                strings[25], strings[19], strings[22], strings[23]
            },
            guardFactory.create(GuardID.NOT_GUARD, guardFactory.create(GuardID.TIMEOUT_ON_NAVIGATION_GUARD)),
            new StateAction[]
            {
                actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemState.ReviewState.getId())
            },
            SystemState.BreakCheckState);

        // Internal transition with no target state. strings[8] redisplays the delivery frame and
        // logs the driver start; ReviewState registers the same pair of actions.
        machine.addInternalTransition(
            SystemState.TimedReviewState,
            strings[8],
            null,
            new StateAction[]
            {
                actionFactory.create(ActionID.DISPLAY_DELIVERY_FRAME_ACTION), actionFactory.create(ActionID.LOG_COMMAND_START_DRIVER_ACTION)
            });

        // strings[4] is taken with no actions while TIMEOUT_GUARD does not hold. When it holds,
        // the TIMEOUT_GUARD transition at the end of this method moves to TimeoutState instead.
        machine.addInternalTransition(
            SystemState.TimedReviewState,
            strings[4],
            guardFactory.create(GuardID.NOT_GUARD, guardFactory.create(GuardID.TIMEOUT_GUARD)),
            StateAction.NO_ACTIONS);

        // Counterpart of the navigation transitions above. When TIMEOUT_ON_NAVIGATION_GUARD holds,
        // these five events run only SUBMIT_TIMEOUT_EVENT_ACTION and name no target state, so they
        // do not reach BreakCheckState.
        machine.addInternalTransition(
            SystemState.TimedReviewState,
            new String[]
            {
                strings[25], strings[19], strings[22], strings[23], strings[33]
            },
            guardFactory.create(GuardID.TIMEOUT_ON_NAVIGATION_GUARD),
            new StateAction[]
            {
                actionFactory.create(ActionID.SUBMIT_TIMEOUT_EVENT_ACTION)
            });

        // strings[5] commits a ProcessDurationEventsTransaction with TimedReviewState as the state
        // argument. StartedState and ReviewState register the same handler with their own state.
        machine.addInternalTransition(
            SystemState.TimedReviewState,
            strings[5],
            null,
            new StateAction[]
            {
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new ProcessDurationEventsTransaction(), SystemState.TimedReviewState)
            });

        // These three events shut down with ADMINISTRATOR_INTERRUPTED. BreakCheckState maps
        // strings[26] and strings[29] to timed-review moves, so the effect of an event name
        // depends on the state that receives it.
        machine.addTransition(
            SystemState.TimedReviewState,
            new String[]
            {
                strings[14], strings[26], strings[29]
            },
            null,
            new StateAction[]
            {
                actionFactory.create(ActionID.SHUTDOWN_SYSTEM_ACTION, DeliveryResult.ADMINISTRATOR_INTERRUPTED)
            },
            SystemState.ClosingDownState);

        // strings[0] records TimedReviewState and commits an empty transaction list before
        // entering BreakCheckState. There the strings[0] transitions choose how to shut down by
        // this history and by HAS_TIMED_OUT_GUARD.
        machine.addTransition(
            SystemState.TimedReviewState,
            strings[0],
            null,
            new StateAction[]
            {
                actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemState.TimedReviewState.getId()),
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, noTransactions, SystemState.BreakCheckState)
            },
            SystemState.BreakCheckState);

        // When the next action is SCORE and IS_RESUMABLE_GUARD holds, strings[3] only shuts down
        // with USER_INTERRUPTED. It commits none of the end-exam transactions used by the
        // non-resumable transition that follows.
        machine.addTransition(
            SystemState.TimedReviewState,
            strings[3],
            guardFactory.create(
                GuardID.AND_GUARD,
                guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.SCORE),
                guardFactory.create(GuardID.IS_RESUMABLE_GUARD)),
            new StateAction[]
            {
                actionFactory.create(ActionID.SHUTDOWN_SYSTEM_ACTION, DeliveryResult.USER_INTERRUPTED)
            },
            SystemState.ClosingDownState);

        // Full end-of-exam sequence: close applications, cancel the accommodation, hide dialogs,
        // commit endExamTransactions, shut down the archive service, commit shutdownTransactions,
        // and hide dialogs again. StartedState's SCORE transition and TimeoutState's SCORE
        // transition carry the same seven actions in the same order.
        machine.addTransition(
            SystemState.TimedReviewState,
            strings[3],
            guardFactory.create(
                GuardID.AND_GUARD,
                guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.SCORE),
                guardFactory.create(GuardID.NOT_GUARD, guardFactory.create(GuardID.IS_RESUMABLE_GUARD))),
            new StateAction[]
            {
                actionFactory.create(ActionID.CLOSE_ALL_APPLICATIONS_ACTION),
                actionFactory.create(ActionID.CANCEL_ACCOMMODATION_ACTION),
                actionFactory.create(ActionID.HIDE_ALL_DIALOGS_ACTION),
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, endExamTransactions, SystemState.ClosingDownState),
                actionFactory.create(ActionID.SHUTDOWN_ARCHIVE_SERVICE_ACTION),
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, shutdownTransactions, SystemState.ClosingDownState),
                actionFactory.create(ActionID.HIDE_ALL_DIALOGS_ACTION)
            },
            SystemState.ClosingDownState);

        // TIMEOUT_GUARD sends strings[4] to TimeoutState with no transition actions.
        // TimeoutState's first list cancels the accommodation, hides dialogs and the current item,
        // and logs and records the timeout.
        machine.addTransition(
            SystemState.TimedReviewState,
            strings[4],
            guardFactory.create(GuardID.TIMEOUT_GUARD),
            StateAction.NO_ACTIONS,
            SystemState.TimeoutState);
    }

    /**
     * Static because it uses neither factory. ClosingDownState gets only one internal transition,
     * with no guard and no actions.
     */
    private static void addEndTransitions(final ProgrammableStateMachine machine)
    {
        // strings[0], strings[17], strings[4] and strings[6] are registered for ClosingDownState
        // with no target state, no guard and an empty action list.
        machine.addInternalTransition(
            SystemState.ClosingDownState,
            new String[]
            {
                strings[0], strings[17], strings[4], strings[6]
            },
            null,
            StateAction.NO_ACTIONS);
    }

    /**
     * Transitions leaving StartupState. The strings[8] transition targets StartupState itself and
     * commits RecordStartTime before AdvanceSequencer, so the start time is stored before the
     * sequencer moves. The strings[12] transition builds and shows the delivery frame on the way
     * into StartedState.
     */
    private void addStartupTransitions(final ProgrammableStateMachine machine)
    {
        // strings[6] also goes through BreakCheckState from StartupState, with StartupState's id
        // recorded as the history.
        machine.addTransition(
            SystemState.StartupState,
            strings[6],
            null,
            new StateAction[]
            {
                actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemState.StartupState.getId())
            },
            SystemState.BreakCheckState);

        // Applies only when the next action is SHOW_ITEM. AdvanceSequencer is committed before
        // MakeDeliveryFrame and ShowDeliveryFrame, all in the one commit that enters StartedState.
        machine.addTransition(
            SystemState.StartupState,
            strings[12],
            guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.SHOW_ITEM),
            new StateAction[]
            {
                actionFactory.create(
                    ActionID.COMMIT_TRANSITION_ACTION,
                    new Transaction[]
                    {
                        new AdvanceSequencer(), new MakeDeliveryFrame(), new ShowDeliveryFrame()
                    },
                    SystemState.StartedState)
            },
            SystemState.StartedState);

        // Start Timing
        machine.addTransition(
            SystemState.StartupState,
            strings[8],
            guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.BEGIN_SEQUENCE),
            new StateAction[]
            {
                actionFactory.create(
                    ActionID.COMMIT_TRANSITION_ACTION,
                    new Transaction[]
                    {
                        new RecordStartTime(), new AdvanceSequencer()
                    },
                    SystemState.StartupState),
                actionFactory.create(ActionID.LOG_COMMAND_START_DRIVER_ACTION)
            },
            SystemState.StartupState);
    }

    /**
     * Transitions leaving ReviewState. Navigation events record a history id and move to
     * BreakCheckState unless TIMEOUT_ON_NAVIGATION_GUARD holds. strings[3] ends the assessment, a
     * fixed set of six events shuts down as administrator-interrupted, and TIMEOUT_GUARD leads to
     * TimeoutState.
     */
    private void addReviewTransitions(final ProgrammableStateMachine machine)
    {
        // Review
        machine.addTransition(
            SystemState.ReviewState,
            strings[6],
            null,
            new StateAction[]
            {
                actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemState.ReviewState.getId())
            },
            SystemState.BreakCheckState);

        // strings[12] with END_SEQUENCE records TimedReviewState. BreakCheckState's END_SEQUENCE
        // transition for strings[12] then hides the item, commits RestoreSequencer and enters
        // TimedReviewState.
        machine.addTransition(
            SystemState.ReviewState,
            strings[12],
            guardFactory.create(
                GuardID.AND_GUARD,
                guardFactory.create(GuardID.NOT_GUARD, guardFactory.create(GuardID.TIMEOUT_ON_NAVIGATION_GUARD)),
                guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.END_SEQUENCE)),
            new StateAction[]
            {
                actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemState.TimedReviewState.getId())
            },
            SystemState.BreakCheckState);

        // With SHOW_ITEM the history is ReviewState. BreakCheckState's ReviewState-history
        // transition for strings[12] then commits AdvanceSequencer and returns to ReviewState.
        machine.addTransition(
            SystemState.ReviewState,
            strings[12],
            guardFactory.create(
                GuardID.AND_GUARD,
                guardFactory.create(GuardID.NOT_GUARD, guardFactory.create(GuardID.TIMEOUT_ON_NAVIGATION_GUARD)),
                guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.SHOW_ITEM)),
            new StateAction[]
            {
                actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemState.ReviewState.getId())
            },
            SystemState.BreakCheckState);

        // strings[10] records ReviewState, so BreakCheckState commits RetreatSequencer and comes
        // back to ReviewState.
        machine.addTransition(
            SystemState.ReviewState,
            strings[10],
            guardFactory.create(GuardID.NOT_GUARD, guardFactory.create(GuardID.TIMEOUT_ON_NAVIGATION_GUARD)),
            new StateAction[]
            {
                actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemState.ReviewState.getId())
            },
            SystemState.BreakCheckState);

        // strings[2] records TimedReviewState. In BreakCheckState it hides the current item,
        // commits RestoreSequencer and enters TimedReviewState.
        machine.addTransition(
            SystemState.ReviewState,
            strings[2],
            guardFactory.create(GuardID.NOT_GUARD, guardFactory.create(GuardID.TIMEOUT_ON_NAVIGATION_GUARD)),
            new StateAction[]
            {
                actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemState.TimedReviewState.getId())
            },
            SystemState.BreakCheckState);

        // When TIMEOUT_ON_NAVIGATION_GUARD holds, the three navigation events above are handled
        // here instead, submitting a timeout event with no target state.
        machine.addInternalTransition(
            SystemState.ReviewState,
            new String[]
            {
                strings[12], strings[10], strings[2]
            },
            guardFactory.create(GuardID.TIMEOUT_ON_NAVIGATION_GUARD),
            new StateAction[]
            {
                actionFactory.create(ActionID.SUBMIT_TIMEOUT_EVENT_ACTION)
            });

        // Commits a ProcessDurationEventsTransaction for ReviewState on strings[5], with no target
        // state.
        machine.addInternalTransition(
            SystemState.ReviewState,
            strings[5],
            null,
            new StateAction[]
            {
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new ProcessDurationEventsTransaction(), SystemState.ReviewState)
            });

        machine.addInternalTransition(
            SystemState.ReviewState,
            strings[8],
            null,
            new StateAction[]
            {
                actionFactory.create(ActionID.DISPLAY_DELIVERY_FRAME_ACTION),
                actionFactory.create(ActionID.LOG_COMMAND_START_DRIVER_ACTION)
            });

        // strings[4] has no actions here until TIMEOUT_GUARD holds; then the transition at the end
        // of this method applies.
        machine.addInternalTransition(
            SystemState.ReviewState,
            strings[4],
            guardFactory.create(GuardID.NOT_GUARD, guardFactory.create(GuardID.TIMEOUT_GUARD)),
            StateAction.NO_ACTIONS);

        // END_ASSESSMENT_GUARD together with IS_RESUMABLE_GUARD: only SHUTDOWN_SYSTEM_ACTION with
        // USER_INTERRUPTED runs.
        machine.addTransition(
            SystemState.ReviewState,
            strings[3],
            guardFactory.create(
                GuardID.AND_GUARD,
                guardFactory.create(GuardID.END_ASSESSMENT_GUARD),
                guardFactory.create(GuardID.IS_RESUMABLE_GUARD)),
            new StateAction[]
            {
                actionFactory.create(ActionID.SHUTDOWN_SYSTEM_ACTION, DeliveryResult.USER_INTERRUPTED)
            },
            SystemState.ClosingDownState);

        // Non-resumable end from review. The first commit runs a 9-entry list built by
        // concatTransactions: HideDeliveryFrame, RestoreSequencer and AdvanceSequencer with SCORE,
        // followed by the six endExamTransactions. The archive shutdown and shutdownTransactions
        // follow, as in the other end sequences.
        machine.addTransition(
            SystemState.ReviewState,
            strings[3],
            guardFactory.create(
                GuardID.AND_GUARD,
                guardFactory.create(GuardID.END_ASSESSMENT_GUARD),
                guardFactory.create(GuardID.NOT_GUARD, guardFactory.create(GuardID.IS_RESUMABLE_GUARD))),
            new StateAction[]
            {
                actionFactory.create(ActionID.CLOSE_ALL_APPLICATIONS_ACTION),
                actionFactory.create(ActionID.CANCEL_ACCOMMODATION_ACTION),
                actionFactory.create(ActionID.HIDE_ALL_DIALOGS_ACTION),
                actionFactory.create(
                    ActionID.COMMIT_TRANSITION_ACTION,
                    concatTransactions(
                        new Transaction[]
                        {
                            new HideDeliveryFrame(), new RestoreSequencer(),
                            new AdvanceSequencer(SequencerAction.SCORE)
                        },
                        endExamTransactions),
                    SystemState.ClosingDownState),
                actionFactory.create(ActionID.SHUTDOWN_ARCHIVE_SERVICE_ACTION),
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, shutdownTransactions, SystemState.ClosingDownState),
                actionFactory.create(ActionID.HIDE_ALL_DIALOGS_ACTION)
            },
            SystemState.ClosingDownState);

        // Six events end the delivery as ADMINISTRATOR_INTERRUPTED from ReviewState. In
        // BreakCheckState, strings[1], strings[13], strings[7], strings[9] and strings[11] are
        // navigation and review moves instead.
        machine.addTransition(
            SystemState.ReviewState,
            new String[]
            {
                strings[14], strings[1], strings[13], strings[7], strings[9], strings[11]
            },
            null,
            new StateAction[]
            {
                actionFactory.create(ActionID.SHUTDOWN_SYSTEM_ACTION, DeliveryResult.ADMINISTRATOR_INTERRUPTED)
            },
            SystemState.ClosingDownState);

        // strings[0] records ReviewState before entering BreakCheckState. There the
        // ReviewState-history transition for strings[0] shuts down unless HAS_TIMED_OUT_GUARD
        // holds.
        machine.addTransition(
            SystemState.ReviewState,
            strings[0],
            null,
            new StateAction[]
            {
                actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemState.ReviewState.getId()),
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, noTransactions, SystemState.BreakCheckState)
            },
            SystemState.BreakCheckState);

        // StartedState's and TimedReviewState's timeout transitions carry no actions. Leaving
        // ReviewState on timeout, by contrast, hides dialogs and the current item and commits
        // RestoreSequencer.
        machine.addTransition(
            SystemState.ReviewState,
            strings[4],
            guardFactory.create(GuardID.TIMEOUT_GUARD),
            new StateAction[]
            {
                actionFactory.create(ActionID.HIDE_ALL_DIALOGS_ACTION),
                actionFactory.create(ActionID.HIDE_CURRENT_ITEM_ACTION),
                actionFactory.create(ActionID.COMMIT_TRANSACTIONS_ACTION, new RestoreSequencer())
            },
            SystemState.TimeoutState);
    }

    /**
     * Transitions leaving StartedState. Navigation and review requests go to BreakCheckState with
     * a recorded history, and SCORE or strings[3] end the delivery. strings[8] redisplays the
     * frame, split by SPECIAL_RESUME_GUARD, and TIMEOUT_GUARD leads to TimeoutState.
     */
    private void addItemPresentationTransitions(final ProgrammableStateMachine machine)
    {
        // strings[6] records StartedState. BreakCheckState then moves to PausedState on strings[6]
        // and leaves that history in place for the return.
        machine.addTransition(
            SystemState.StartedState,
            strings[6],
            null,
            new StateAction[]
            {
                actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemState.StartedState.getId())
            },
            SystemState.BreakCheckState);

        // For strings[12] StartedState has three transitions, split by the next action (SHOW_ITEM,
        // a review start, or SCORE), and each requires TIMEOUT_ON_NAVIGATION_GUARD not to hold.
        // This one comes back to StartedState through BreakCheckState's AdvanceSequencer commit.
        machine.addTransition(
            SystemState.StartedState,
            strings[12],
            guardFactory.create(
                GuardID.AND_GUARD,
                guardFactory.create(GuardID.NOT_GUARD, guardFactory.create(GuardID.TIMEOUT_ON_NAVIGATION_GUARD)),
                guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.SHOW_ITEM)),
            new StateAction[]
            {
                actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemState.StartedState.getId())
            },
            SystemState.BreakCheckState);

        // A review start records TimedReviewState. BreakCheckState then hides the item, commits
        // AdvanceSequencer and enters TimedReviewState.
        machine.addTransition(
            SystemState.StartedState,
            strings[12],
            guardFactory.create(
                GuardID.AND_GUARD,
                guardFactory.create(GuardID.NOT_GUARD, guardFactory.create(GuardID.TIMEOUT_ON_NAVIGATION_GUARD)),
                guardFactory.create(
                    GuardID.NEXT_ACTION_GUARD,
                    SequencerAction.BEGIN_UNTIMED_REVIEW,
                    SequencerAction.BEGIN_TIMED_REVIEW)),
            new StateAction[]
            {
                actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemState.TimedReviewState.getId())
            },
            SystemState.BreakCheckState);

        // strings[18] reaches BreakCheckState's unguarded JUMP_SEQUENCER_ACTION transition.
        // strings[10] reaches its RetreatSequencer transition for StartedState history. Both lead
        // back to StartedState.
        machine.addTransition(
            SystemState.StartedState,
            new String[]
            {
                strings[18], strings[10]
            },
            guardFactory.create(GuardID.NOT_GUARD, guardFactory.create(GuardID.TIMEOUT_ON_NAVIGATION_GUARD)),
            new StateAction[]
            {
                actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemState.StartedState.getId())
            },
            SystemState.BreakCheckState);

        // strings[2] names no target state. When an initial review is available, it passes a new
        // InitialReviewEvent to PROCESS_EVENT_ACTION instead of moving to BreakCheckState itself.
        machine.addInternalTransition(
            SystemState.StartedState,
            strings[2],
            guardFactory.create(
                GuardID.AND_GUARD,
                guardFactory.create(GuardID.NOT_GUARD, guardFactory.create(GuardID.TIMEOUT_ON_NAVIGATION_GUARD)),
                guardFactory.create(GuardID.IS_INITIAL_REVIEW_AVAILABLE_GUARD)),
            new StateAction[]
            {
                actionFactory.create(ActionID.PROCESS_EVENT_ACTION, new InitialReviewEvent())
            });

        // strings[24] has no guard. It records TimedReviewState, and BreakCheckState then hides
        // the item and commits MoveSequencerToNextReview.
        machine.addTransition(
            SystemState.StartedState,
            strings[24],
            null,
            new StateAction[]
            {
                actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemState.TimedReviewState.getId())
            },
            SystemState.BreakCheckState);

        // generate timeout event
        machine.addInternalTransition(
            SystemState.StartedState,
            new String[]
            {
                strings[12], strings[18], strings[10], strings[2]
            },
            guardFactory.create(GuardID.TIMEOUT_ON_NAVIGATION_GUARD),
            new StateAction[]
            {
                actionFactory.create(ActionID.SUBMIT_TIMEOUT_EVENT_ACTION)
            });

        // strings[5] commits a ProcessDurationEventsTransaction for StartedState, with no target
        // state.
        machine.addInternalTransition(
            SystemState.StartedState,
            strings[5],
            null,
            new StateAction[]
            {
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new ProcessDurationEventsTransaction(), SystemState.StartedState)
            });

        // When SPECIAL_RESUME_GUARD holds, strings[8] first marks the item presented and writes
        // partial results, then displays the frame and logs the start. Otherwise the next
        // transition runs only those last two actions.
        machine.addInternalTransition(
            SystemState.StartedState,
            strings[8],
            guardFactory.create(GuardID.SPECIAL_RESUME_GUARD),
            new StateAction[]
            {
                actionFactory.create(ActionID.COMMIT_SET_ITEM_PRESENTED_ACTION),
                actionFactory.create(ActionID.WRITE_PARTIAL_RESULTS_ACTION),
                actionFactory.create(ActionID.DISPLAY_DELIVERY_FRAME_ACTION),
                actionFactory.create(ActionID.LOG_COMMAND_START_DRIVER_ACTION)
            });

        machine.addInternalTransition(
            SystemState.StartedState,
            strings[8],
            guardFactory.create(GuardID.NOT_GUARD, guardFactory.create(GuardID.SPECIAL_RESUME_GUARD)),
            new StateAction[]
            {
                actionFactory.create(ActionID.DISPLAY_DELIVERY_FRAME_ACTION),
                actionFactory.create(ActionID.LOG_COMMAND_START_DRIVER_ACTION)
            });

        // As in the review states, strings[4] has no actions here until TIMEOUT_GUARD holds.
        machine.addInternalTransition(
            SystemState.StartedState,
            strings[4],
            guardFactory.create(GuardID.NOT_GUARD, guardFactory.create(GuardID.TIMEOUT_GUARD)),
            StateAction.NO_ACTIONS);

        // strings[14], strings[27] and strings[1] shut down from StartedState. BreakCheckState
        // treats the same names as sequencer moves.
        machine.addTransition(
            SystemState.StartedState,
            new String[]
            {
                strings[14], strings[27], strings[1]
            },
            null,
            new StateAction[]
            {
                actionFactory.create(ActionID.SHUTDOWN_SYSTEM_ACTION, DeliveryResult.ADMINISTRATOR_INTERRUPTED)
            },
            SystemState.ClosingDownState);

        // Records StartedState and enters BreakCheckState on strings[0]. There HAS_TIMED_OUT_GUARD
        // and the StartedState history decide how the shutdown is committed.
        machine.addTransition(
            SystemState.StartedState,
            strings[0],
            null,
            new StateAction[]
            {
                actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemState.StartedState.getId()),
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, noTransactions, SystemState.BreakCheckState)
            },
            SystemState.BreakCheckState);

        // When the next action is SCORE, the exam ends directly from StartedState with the full
        // end sequence, without passing through BreakCheckState.
        machine.addTransition(
            SystemState.StartedState,
            strings[12],
            guardFactory.create(
                GuardID.AND_GUARD,
                guardFactory.create(GuardID.NOT_GUARD, guardFactory.create(GuardID.TIMEOUT_ON_NAVIGATION_GUARD)),
                guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.SCORE)),
            new StateAction[]
            {
                actionFactory.create(ActionID.CLOSE_ALL_APPLICATIONS_ACTION),
                actionFactory.create(ActionID.CANCEL_ACCOMMODATION_ACTION),
                actionFactory.create(ActionID.HIDE_ALL_DIALOGS_ACTION),
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, endExamTransactions, SystemState.ClosingDownState),
                actionFactory.create(ActionID.SHUTDOWN_ARCHIVE_SERVICE_ACTION),
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, shutdownTransactions, SystemState.ClosingDownState),
                actionFactory.create(ActionID.HIDE_ALL_DIALOGS_ACTION)
            },
            SystemState.ClosingDownState);

        // The resumable transitions from the review states run only the shutdown. This one also
        // closes all applications before SHUTDOWN_SYSTEM_ACTION.
        machine.addTransition(
            SystemState.StartedState,
            strings[3],
            guardFactory.create(
                GuardID.AND_GUARD,
                guardFactory.create(GuardID.END_ASSESSMENT_GUARD),
                guardFactory.create(GuardID.IS_RESUMABLE_GUARD)),
            new StateAction[]
            {
                actionFactory.create(ActionID.CLOSE_ALL_APPLICATIONS_ACTION),
                actionFactory.create(ActionID.SHUTDOWN_SYSTEM_ACTION, DeliveryResult.USER_INTERRUPTED)
            },
            SystemState.ClosingDownState);

        // Non-resumable end from StartedState. It commits an 8-entry list: HideDeliveryFrame and
        // AdvanceSequencer with SCORE, ahead of the six endExamTransactions. Unlike the
        // ReviewState version, no RestoreSequencer precedes them.
        machine.addTransition(
            SystemState.StartedState,
            strings[3],
            guardFactory.create(
                GuardID.AND_GUARD,
                guardFactory.create(GuardID.END_ASSESSMENT_GUARD),
                guardFactory.create(GuardID.NOT_GUARD, guardFactory.create(GuardID.IS_RESUMABLE_GUARD))),
            new StateAction[]
            {
                actionFactory.create(ActionID.CLOSE_ALL_APPLICATIONS_ACTION),
                actionFactory.create(ActionID.CANCEL_ACCOMMODATION_ACTION),
                actionFactory.create(ActionID.HIDE_ALL_DIALOGS_ACTION),
                actionFactory.create(
                    ActionID.COMMIT_TRANSITION_ACTION,
                    concatTransactions(
                        new Transaction[]
                        {
                            new HideDeliveryFrame(), new AdvanceSequencer(SequencerAction.SCORE)
                        },
                        endExamTransactions),
                    SystemState.ClosingDownState),
                actionFactory.create(ActionID.SHUTDOWN_ARCHIVE_SERVICE_ACTION),
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, shutdownTransactions, SystemState.ClosingDownState),
                actionFactory.create(ActionID.HIDE_ALL_DIALOGS_ACTION)
            },
            SystemState.ClosingDownState);

        // No transition actions here. TimeoutState's first list does the hiding and recording.
        machine.addTransition(
            SystemState.StartedState,
            strings[4],
            guardFactory.create(GuardID.TIMEOUT_GUARD),
            StateAction.NO_ACTIONS,
            SystemState.TimeoutState);
    }

    /**
     * Transitions leaving TimeoutState. strings[12] goes by the next action to StartedState or
     * TimedReviewState through BreakCheckState, or ends the exam on SCORE. strings[4] either steps
     * past the timed-out item or runs final timeout processing, as CONTINUE_TIMEOUT_GUARD decides.
     */
    private void addTimeoutTransitions(final ProgrammableStateMachine machine)
    {
        // Recording StartedState lets BreakCheckState's SHOW_ITEM transition for strings[12]
        // commit AdvanceSequencer and enter StartedState.
        machine.addTransition(
            SystemState.TimeoutState,
            strings[12],
            guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.SHOW_ITEM),
            new StateAction[]
            {
                actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemState.StartedState.getId())
            },
            SystemState.BreakCheckState);

        // Either review action records TimedReviewState. BreakCheckState's review-start transition
        // for strings[12] then hides the item and enters TimedReviewState.
        machine.addTransition(
            SystemState.TimeoutState,
            strings[12],
            guardFactory.create(
                GuardID.NEXT_ACTION_GUARD,
                SequencerAction.BEGIN_UNTIMED_REVIEW,
                SequencerAction.BEGIN_TIMED_REVIEW),
            new StateAction[]
            {
                actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemState.TimedReviewState.getId())
            },
            SystemState.BreakCheckState);

        // The same seven-action end sequence as StartedState's SCORE transition, chosen here when
        // the next action is SCORE.
        machine.addTransition(
            SystemState.TimeoutState,
            strings[12],
            guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.SCORE),
            new StateAction[]
            {
                actionFactory.create(ActionID.CLOSE_ALL_APPLICATIONS_ACTION),
                actionFactory.create(ActionID.CANCEL_ACCOMMODATION_ACTION),
                actionFactory.create(ActionID.HIDE_ALL_DIALOGS_ACTION),
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, endExamTransactions, SystemState.ClosingDownState),
                actionFactory.create(ActionID.SHUTDOWN_ARCHIVE_SERVICE_ACTION),
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, shutdownTransactions, SystemState.ClosingDownState),
                actionFactory.create(ActionID.HIDE_ALL_DIALOGS_ACTION)
            },
            SystemState.ClosingDownState);

        // While CONTINUE_TIMEOUT_GUARD holds, strings[4] names no target state. It commits
        // AdvanceSequencer (wrapped in an Object[] like the state lists), checks for a breakable
        // section, processes an event and audits the item exit. Another strings[4] repeats these
        // steps as long as the guard still holds.
        machine.addInternalTransition(
            SystemState.TimeoutState,
            strings[4],
            guardFactory.create(GuardID.CONTINUE_TIMEOUT_GUARD),
            new StateAction[]
            {
                actionFactory.create(
                    ActionID.COMMIT_TRANSACTIONS_ACTION,
                    new Object[]
                        {
                            new Transaction[] { new AdvanceSequencer() }
                        }),
                actionFactory.create(ActionID.CHECK_FOR_BREAKABLE_SECTION_ACTION),
                actionFactory.create(ActionID.PROCESS_EVENT_ACTION),
                actionFactory.create(ActionID.AUDIT_ITEM_EXIT_ACTION)
            });

        // Once CONTINUE_TIMEOUT_GUARD no longer holds, FINAL_TIMEOUT_PROCESSING_ACTION runs before
        // a new AdvanceEvent is processed.
        machine.addInternalTransition(
            SystemState.TimeoutState,
            strings[4],
            guardFactory.create(GuardID.NOT_GUARD, guardFactory.create(GuardID.CONTINUE_TIMEOUT_GUARD)),
            new StateAction[]
            {
                actionFactory.create(ActionID.FINAL_TIMEOUT_PROCESSING_ACTION),
                actionFactory.create(ActionID.PROCESS_EVENT_ACTION, new AdvanceEvent())
            });
    }

    /**
     * Transitions leaving PausedState, which BreakCheckState enters on strings[20], strings[21] or
     * strings[6].
     */
    private void addPreDeliveryTransitions(final ProgrammableStateMachine machine)
    {
        // strings[17] leaves the pause for BreakCheckState without setting any history. The id
        // recorded before the pause therefore decides which state strings[28] returns to.
        machine.addTransition(
            SystemState.PausedState,
            strings[17],
            null,
            new StateAction[]
            {
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, noTransactions, SystemState.BreakCheckState),
                actionFactory.create(ActionID.RECORD_TO_DELIVERY_LOG_ACTION)
            },
            SystemState.BreakCheckState);

        // strings[8] ends the break and logs the driver start, but names no target state; leaving
        // PausedState takes strings[17].
        machine.addInternalTransition(
            SystemState.PausedState,
            strings[8],
            null,
            new StateAction[]
            {
                actionFactory.create(ActionID.END_BREAK_ACTION), actionFactory.create(ActionID.LOG_COMMAND_START_DRIVER_ACTION)
            });

        // strings[5], which the active states answer with ProcessDurationEventsTransaction, and
        // strings[4] are taken with no actions while paused.
        machine.addInternalTransition(
            SystemState.PausedState,
            new String[]
            {
                strings[5], strings[4]
            },
            null,
            StateAction.NO_ACTIONS);

        // strings[0] and strings[6] only run CHECK_NOT_ON_BREAK_ACTION and name no target state.
        machine.addInternalTransition(
            SystemState.PausedState,
            new String[]
            {
                strings[0], strings[6]
            },
            null,
            new StateAction[]
            {
                actionFactory.create(ActionID.CHECK_NOT_ON_BREAK_ACTION)
            });
    }

    /**
     * Transitions leaving BreakCheckState. Many events come in pairs where one transition ends
     * with PROCESS_EVENT_ACTION and its twin does not, the twin sometimes hiding the current item
     * first: strings[14] and strings[12], strings[27] and strings[18], strings[1] and strings[10],
     * strings[13] and strings[25], strings[7] and strings[19], strings[9] and strings[22],
     * strings[11] and strings[23], strings[26] and strings[2], strings[29] and strings[24].
     * STATE_HISTORY_GUARD compares against the id stored by SET_STATE_HISTORY_ACTION.
     */
    private void addSequenceTransitions(final ProgrammableStateMachine machine)
    {
        // strings[20] pauses. It hides the item, records StartedState as the history over whatever
        // was stored, keeps the section time remaining, commits toward PausedState and passes
        // false to SET_SYSTEM_EXECUTING_ACTION. Trace: strings[20] leads to PausedState,
        // strings[17] leads back to BreakCheckState, and strings[28] then matches the
        // StartedState-history transition.
        machine.addTransition(
            SystemState.BreakCheckState,
            strings[20],
            null,
            new StateAction[]
            {
                actionFactory.create(ActionID.HIDE_CURRENT_ITEM_ACTION),
                actionFactory.create(ActionID.SET_STATE_HISTORY_ACTION, SystemState.StartedState.getId()),
                actionFactory.create(ActionID.RECORD_SECTION_TIME_REMAINING_ACTION),
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, noTransactions, SystemState.PausedState),
                actionFactory.create(ActionID.SET_SYSTEM_EXECUTING_ACTION, false)
            },
            SystemState.PausedState);

        // strings[21] and strings[6] also pause but leave the stored history untouched. Trace:
        // ReviewState's strings[6] records ReviewState, BreakCheckState's strings[6] pauses,
        // strings[17] returns to BreakCheckState, and strings[28] re-enters ReviewState.
        machine.addTransition(
            SystemState.BreakCheckState,
            new String[]
            {
                strings[21], strings[6]
            },
            null,
            new StateAction[]
            {
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, noTransactions, SystemState.PausedState)
            },
            SystemState.PausedState);

        // strings[14] with StartedState history and SHOW_ITEM commits AdvanceSequencer into
        // StartedState, then processes an event.
        machine.addTransition(
            SystemState.BreakCheckState,
            strings[14],
            guardFactory.create(
                GuardID.AND_GUARD,
                guardFactory.create(GuardID.STATE_HISTORY_GUARD, SystemState.StartedState.getId()),
                guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.SHOW_ITEM)),
            new StateAction[]
            {
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new AdvanceSequencer(), SystemState.StartedState),
                actionFactory.create(ActionID.PROCESS_EVENT_ACTION)
            },
            SystemState.StartedState);

        // Twin of the strings[14] transition above, without the trailing PROCESS_EVENT_ACTION.
        machine.addTransition(
            SystemState.BreakCheckState,
            strings[12],
            guardFactory.create(
                GuardID.AND_GUARD,
                guardFactory.create(GuardID.STATE_HISTORY_GUARD, SystemState.StartedState.getId()),
                guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.SHOW_ITEM)),
            new StateAction[]
            {
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new AdvanceSequencer(), SystemState.StartedState)
            },
            SystemState.StartedState);

        // strings[18] is unguarded and uses JUMP_SEQUENCER_ACTION instead of a committed sequencer
        // transaction. Its twin strings[27] also processes an event.
        machine.addTransition(
            SystemState.BreakCheckState,
            strings[18],
            null,
            new StateAction[]
            {
                actionFactory.create(ActionID.JUMP_SEQUENCER_ACTION)
            },
            SystemState.StartedState);

        machine.addTransition(
            SystemState.BreakCheckState,
            strings[27],
            null,
            new StateAction[]
            {
                actionFactory.create(ActionID.JUMP_SEQUENCER_ACTION), actionFactory.create(ActionID.PROCESS_EVENT_ACTION)
            },
            SystemState.StartedState);

        // strings[1] and strings[10] step the sequencer back with RetreatSequencer, here only when
        // StartedState is the recorded history. The ReviewState versions follow further down.
        machine.addTransition(
            SystemState.BreakCheckState,
            strings[1],
            guardFactory.create(GuardID.STATE_HISTORY_GUARD, SystemState.StartedState.getId()),
            new StateAction[]
            {
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new RetreatSequencer(), SystemState.StartedState),
                actionFactory.create(ActionID.PROCESS_EVENT_ACTION)
            },
            SystemState.StartedState);

        machine.addTransition(
            SystemState.BreakCheckState,
            strings[10],
            guardFactory.create(GuardID.STATE_HISTORY_GUARD, SystemState.StartedState.getId()),
            new StateAction[]
            {
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new RetreatSequencer(), SystemState.StartedState)
            },
            SystemState.StartedState);

        // strings[28] is the plain return. It has three transitions, one per history id
        // (StartedState, ReviewState, TimedReviewState), each committing nothing and entering the
        // recorded state.
        machine.addTransition(
            SystemState.BreakCheckState,
            strings[28],
            guardFactory.create(GuardID.STATE_HISTORY_GUARD, SystemState.StartedState.getId()),
            new StateAction[]
            {
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, noTransactions, SystemState.StartedState)
            },
            SystemState.StartedState);

        machine.addTransition(
            SystemState.BreakCheckState,
            strings[28],
            guardFactory.create(GuardID.STATE_HISTORY_GUARD, SystemState.ReviewState.getId()),
            new StateAction[]
            {
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, noTransactions, SystemState.ReviewState)
            },
            SystemState.ReviewState);

        machine.addTransition(
            SystemState.BreakCheckState,
            strings[28],
            guardFactory.create(GuardID.STATE_HISTORY_GUARD, SystemState.TimedReviewState.getId()),
            new StateAction[]
            {
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, noTransactions, SystemState.TimedReviewState)
            },
            SystemState.TimedReviewState);

        // ReviewState-history versions of the StartedState SHOW_ITEM transitions. AdvanceSequencer
        // moves to the next item while staying in ReviewState.
        machine.addTransition(
            SystemState.BreakCheckState,
            strings[14],
            guardFactory.create(
                GuardID.AND_GUARD,
                guardFactory.create(GuardID.STATE_HISTORY_GUARD, SystemState.ReviewState.getId()),
                guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.SHOW_ITEM)),
            new StateAction[]
            {
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new AdvanceSequencer(), SystemState.ReviewState),
                actionFactory.create(ActionID.PROCESS_EVENT_ACTION)
            },
            SystemState.ReviewState);

        machine.addTransition(
            SystemState.BreakCheckState,
            strings[12],
            guardFactory.create(
                GuardID.AND_GUARD,
                guardFactory.create(GuardID.STATE_HISTORY_GUARD, SystemState.ReviewState.getId()),
                guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.SHOW_ITEM)),
            new StateAction[]
            {
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new AdvanceSequencer(), SystemState.ReviewState)
            },
            SystemState.ReviewState);

        // RetreatSequencer with ReviewState history. strings[1] also processes an event;
        // strings[10] below does not.
        machine.addTransition(
            SystemState.BreakCheckState,
            strings[1],
            guardFactory.create(GuardID.STATE_HISTORY_GUARD, SystemState.ReviewState.getId()),
            new StateAction[]
            {
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new RetreatSequencer(), SystemState.ReviewState),
                actionFactory.create(ActionID.PROCESS_EVENT_ACTION)
            },
            SystemState.ReviewState);

        machine.addTransition(
            SystemState.BreakCheckState,
            strings[10],
            guardFactory.create(GuardID.STATE_HISTORY_GUARD, SystemState.ReviewState.getId()),
            new StateAction[]
            {
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new RetreatSequencer(), SystemState.ReviewState)
            },
            SystemState.ReviewState);

        // strings[13] and strings[25] enter ReviewState through REVIEW_ALL_ACTION, given
        // ReviewState as its argument, instead of a transaction commit.
        machine.addTransition(
            SystemState.BreakCheckState,
            strings[13],
            null,
            new StateAction[]
            {
                actionFactory.create(ActionID.REVIEW_ALL_ACTION, SystemState.ReviewState), actionFactory.create(ActionID.PROCESS_EVENT_ACTION)
            },
            SystemState.ReviewState);

        machine.addTransition(
            SystemState.BreakCheckState,
            strings[25],
            null,
            new StateAction[]
            {
                actionFactory.create(ActionID.REVIEW_ALL_ACTION, SystemState.ReviewState)
            },
            SystemState.ReviewState);

        // strings[7] and strings[19] commit ReviewIncomplete, and strings[9] and strings[22]
        // commit ReviewIncorrect, each entering ReviewState. None of these four consults the
        // stored history.
        machine.addTransition(
            SystemState.BreakCheckState,
            strings[7],
            null,
            new StateAction[]
            {
                actionFactory.create(
                    ActionID.COMMIT_TRANSITION_ACTION,
                    new Transaction[] { new ReviewIncomplete() },
                    SystemState.ReviewState),
                actionFactory.create(ActionID.PROCESS_EVENT_ACTION)
            },
            SystemState.ReviewState);

        machine.addTransition(
            SystemState.BreakCheckState,
            strings[19],
            null,
            new StateAction[]
            {
                actionFactory.create(
                    ActionID.COMMIT_TRANSITION_ACTION,
                    new Transaction[] { new ReviewIncomplete() },
                    SystemState.ReviewState)
            },
            SystemState.ReviewState);

        machine.addTransition(
            SystemState.BreakCheckState,
            strings[9],
            null,
            new StateAction[]
            {
                actionFactory.create(
                    ActionID.COMMIT_TRANSITION_ACTION,
                    new Transaction[] { new ReviewIncorrect() },
                    SystemState.ReviewState),
                actionFactory.create(ActionID.PROCESS_EVENT_ACTION)
            },
            SystemState.ReviewState);

        machine.addTransition(
            SystemState.BreakCheckState,
            strings[22],
            null,
            new StateAction[]
            {
                actionFactory.create(
                    ActionID.COMMIT_TRANSITION_ACTION,
                    new Transaction[] { new ReviewIncorrect() },
                    SystemState.ReviewState)
            },
            SystemState.ReviewState);

        // Selected Review
        machine.addTransition(
            SystemState.BreakCheckState,
            strings[11],
            null,
            new StateAction[]
            {
                actionFactory.create(
                    ActionID.COMMIT_TRANSITION_ACTION,
                    new Transaction[] { new ReviewSelected() },
                    SystemState.ReviewState),
                actionFactory.create(ActionID.PROCESS_EVENT_ACTION)
            },
            SystemState.ReviewState);

        // strings[23] hides the current item before committing ReviewSelected. Its twin
        // strings[11] processes an event afterwards instead.
        machine.addTransition(
            SystemState.BreakCheckState,
            strings[23],
            null,
            new StateAction[]
            {
                actionFactory.create(ActionID.HIDE_CURRENT_ITEM_ACTION),
                actionFactory.create(
                    ActionID.COMMIT_TRANSITION_ACTION,
                    new Transaction[] { new ReviewSelected() },
                    SystemState.ReviewState)
            },
            SystemState.ReviewState);

        // Either review-start next action commits AdvanceSequencer into TimedReviewState, whatever
        // the history. For END_SEQUENCE the transition below commits RestoreSequencer instead.
        machine.addTransition(
            SystemState.BreakCheckState,
            strings[14],
            guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.BEGIN_UNTIMED_REVIEW, SequencerAction.BEGIN_TIMED_REVIEW),
            new StateAction[]
            {
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new Transaction[] { new AdvanceSequencer() }, SystemState.TimedReviewState),
                actionFactory.create(ActionID.PROCESS_EVENT_ACTION)
            },
            SystemState.TimedReviewState);

        machine.addTransition(
            SystemState.BreakCheckState,
            strings[14],
            guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.END_SEQUENCE),
            new StateAction[]
            {
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new Transaction[] { new RestoreSequencer() }, SystemState.TimedReviewState),
                actionFactory.create(ActionID.PROCESS_EVENT_ACTION)
            },
            SystemState.TimedReviewState);

        // strings[12] with END_SEQUENCE hides the current item and commits RestoreSequencer into
        // TimedReviewState, ignoring history. ReviewState's END_SEQUENCE navigation lands here.
        machine.addTransition(
            SystemState.BreakCheckState,
            strings[12],
            guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.END_SEQUENCE),
            new StateAction[]
            {
                actionFactory.create(ActionID.HIDE_CURRENT_ITEM_ACTION),
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new Transaction[] { new RestoreSequencer() }, SystemState.TimedReviewState)
            },
            SystemState.TimedReviewState);

        // strings[12] with a review start hides the item and commits AdvanceSequencer.
        // StartedState and TimeoutState reach it after recording TimedReviewState.
        machine.addTransition(
            SystemState.BreakCheckState,
            strings[12],
            guardFactory.create(GuardID.NEXT_ACTION_GUARD, SequencerAction.BEGIN_UNTIMED_REVIEW, SequencerAction.BEGIN_TIMED_REVIEW),
            new StateAction[]
            {
                actionFactory.create(ActionID.HIDE_CURRENT_ITEM_ACTION),
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new Transaction[] { new AdvanceSequencer() }, SystemState.TimedReviewState)
            },
            SystemState.TimedReviewState);

        // strings[26] and strings[2] commit RestoreSequencer, and strings[29] and strings[24]
        // commit MoveSequencerToNextReview, each entering TimedReviewState with no guard.
        // strings[2] and strings[24] hide the current item first.
        machine.addTransition(
            SystemState.BreakCheckState,
            strings[26],
            null,
            new StateAction[]
            {
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new Transaction[] { new RestoreSequencer() }, SystemState.TimedReviewState),
                actionFactory.create(ActionID.PROCESS_EVENT_ACTION)
            },
            SystemState.TimedReviewState);

        machine.addTransition(
            SystemState.BreakCheckState,
            strings[29],
            null,
            new StateAction[]
            {
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new Transaction[] { new MoveSequencerToNextReview() }, SystemState.TimedReviewState),
                actionFactory.create(ActionID.PROCESS_EVENT_ACTION)
            },
            SystemState.TimedReviewState);

        machine.addTransition(
            SystemState.BreakCheckState,
            strings[2],
            null,
            new StateAction[]
            {
                actionFactory.create(ActionID.HIDE_CURRENT_ITEM_ACTION),
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new Transaction[] { new RestoreSequencer() }, SystemState.TimedReviewState)
            },
            SystemState.TimedReviewState);

        // Reached from StartedState's unguarded strings[24] transition.
        machine.addTransition(
            SystemState.BreakCheckState,
            strings[24],
            null,
            new StateAction[]
            {
                actionFactory.create(ActionID.HIDE_CURRENT_ITEM_ACTION),
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new Transaction[] { new MoveSequencerToNextReview() }, SystemState.TimedReviewState)
            },
            SystemState.TimedReviewState);

        // Administrator Termination Requested
        machine.addTransition(
            SystemState.BreakCheckState,
            strings[0],
            guardFactory.create(
                GuardID.AND_GUARD,
                guardFactory.create(GuardID.NOT_GUARD, guardFactory.create(GuardID.HAS_TIMED_OUT_GUARD)),
                guardFactory.create(GuardID.STATE_HISTORY_GUARD, SystemState.StartedState.getId())),
            new StateAction[]
            {
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, noTransactions, SystemState.StartedState),
                actionFactory.create(ActionID.SHUTDOWN_SYSTEM_ACTION, DeliveryResult.ADMINISTRATOR_INTERRUPTED),
                actionFactory.create(ActionID.LOG_COMMAND_STOP_TEST_ACTION)
            },
            SystemState.ClosingDownState);

        // The strings[0] shutdown is split by history. COMMIT_TRANSITION_ACTION receives the
        // recorded state, here ReviewState, rather than ClosingDownState, which is the
        // transition's target.
        machine.addTransition(
            SystemState.BreakCheckState,
            strings[0],
            guardFactory.create(
                GuardID.AND_GUARD,
                guardFactory.create(GuardID.NOT_GUARD, guardFactory.create(GuardID.HAS_TIMED_OUT_GUARD)),
                guardFactory.create(GuardID.STATE_HISTORY_GUARD, SystemState.ReviewState.getId())),
            new StateAction[]
            {
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, noTransactions, SystemState.ReviewState),
                actionFactory.create(ActionID.SHUTDOWN_SYSTEM_ACTION, DeliveryResult.ADMINISTRATOR_INTERRUPTED),
                actionFactory.create(ActionID.LOG_COMMAND_STOP_TEST_ACTION)
            },
            SystemState.ClosingDownState);

        machine.addTransition(
            SystemState.BreakCheckState,
            strings[0],
            guardFactory.create(
                GuardID.AND_GUARD,
                guardFactory.create(GuardID.NOT_GUARD, guardFactory.create(GuardID.HAS_TIMED_OUT_GUARD)),
                guardFactory.create(GuardID.STATE_HISTORY_GUARD, SystemState.TimedReviewState.getId())),
            new StateAction[]
            {
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, noTransactions, SystemState.TimedReviewState),
                actionFactory.create(ActionID.SHUTDOWN_SYSTEM_ACTION, DeliveryResult.ADMINISTRATOR_INTERRUPTED),
                actionFactory.create(ActionID.LOG_COMMAND_STOP_TEST_ACTION)
            },
            SystemState.ClosingDownState);

        // When HAS_TIMED_OUT_GUARD holds, strings[0] ignores the history. It commits
        // AdvanceSequencer against StartedState before the administrator shutdown and the
        // stop-test log.
        machine.addTransition(
            SystemState.BreakCheckState,
            strings[0],
            guardFactory.create(GuardID.HAS_TIMED_OUT_GUARD),
            new StateAction[]
            {
                actionFactory.create(ActionID.COMMIT_TRANSITION_ACTION, new AdvanceSequencer(), SystemState.StartedState),
                actionFactory.create(ActionID.SHUTDOWN_SYSTEM_ACTION, DeliveryResult.ADMINISTRATOR_INTERRUPTED),
                actionFactory.create(ActionID.LOG_COMMAND_STOP_TEST_ACTION)
            },
            SystemState.ClosingDownState);
    }
    /**
     * Event and argument names read by every other member, filled by the static block below.
     * Static initializers run in textual order, so any static field initializer placed above this
     * block that read strings would see null; the transaction arrays above do not read it.
     */
    private static final String[] strings;

    static {
        // event and argument names are stored XOR-masked and unmasked here
        final String[] encoded = new String[] {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", ""
        };
        // One output slot per masked entry, 34 in all, which covers the highest index read,
        // strings[33].
        strings = new String[encoded.length];

        for (int index = 0; index < encoded.length; index++)
        {
            // toCharArray returns a new array, so the entry in encoded itself is never changed.
            final char[] chars = encoded[index].toCharArray();

            for (int position = 0; position < chars.length; position++)
            {
                final int key;

                // The key repeats every five characters. Positions 0, 5 and 10 use 110, and
                // position 1 uses 30; position 7 gives 7 % 5 = 2 and so key 19.
                switch (position % 5)
                {
                    case 0:
                        key = 110;
                        break;
                    case 1:
                        key = 30;
                        break;
                    case 2:
                        key = 19;
                        break;
                    case 3:
                        key = 5;
                        break;
                    default:
                        key = 59;
                        break;
                }

                // XOR with the same key is its own inverse, so one step both masks and unmasks.
                // The int result is cast back to char, and keys below 128 change only the low
                // seven bits.
                chars[position] = (char)(chars[position] ^ key);
            }

            // intern returns the pooled instance, so each name here is the same object as any
            // equal string literal and compares equal with == as well as with equals.
            strings[index] = new String(chars).intern();
        }
    }
}
