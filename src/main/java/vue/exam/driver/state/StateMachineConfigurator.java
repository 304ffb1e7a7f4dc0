/*
 * Builds the exam driver's navigation state machine, with a READY state and three checking states:
 * RESPONSE_VALIDATION, ITEM_EXIT_CONFIRMATION and SECTION_EXIT_CONFIRMATION. configure registers
 * the states, the processing and global actions, and guarded transitions keyed by event names from
 * the decoded STRINGS table, then sets READY as the initial state. Every guard and action comes
 * from the two factories passed to the constructor. Moving between items runs READY, then response
 * validation, then item exit confirmation and, when a section is being left, section exit
 * confirmation, before returning to READY. The guards built for the first advance, retreat and
 * jump transitions are reused at each later step, so the same conditions are checked at every
 * stage.
 */
package vue.exam.driver.state;

import com.vue.util.Validator;

import vue.exam.core.content.AvailabilityOption;
import vue.exam.core.content.ModeOption;
import vue.exam.core.state.Action;
import vue.exam.core.state.Event;
import vue.exam.core.state.MachineConfiguration;
import vue.exam.core.state.ProgrammableStateMachine;
import vue.exam.core.state.Transition;
import vue.exam.driver.ActionFactory;
import vue.exam.driver.GuardFactory;
import vue.exam.driver.control.sequencing.SequencerAction;
import vue.exam.driver.state.action.ActionID;
import vue.exam.driver.state.action.ProcessingAction;
import vue.exam.driver.state.event.AdvanceEvent;
import vue.exam.driver.state.event.DefaultJumpEvent;
import vue.exam.driver.state.event.RetreatEvent;
import vue.exam.driver.state.event.ReviewSelectionEvent;
import vue.exam.driver.state.guard.GuardID;

/**
 * Holds only the two factories and a class-wide string table, so a single instance can configure
 * any number of machines, each getting fresh guard and action objects from the factories.
 */
public final class StateMachineConfigurator implements MachineConfiguration {

    /**
     * Source of every action attached to states and transitions; createAction is called with an
     * ActionID and, for some IDs, one extra argument such as a flag or another action.
     */
    private final ActionFactory actionFactory;
    /**
     * Source of every guard; composite IDs such as AND_GUARD, OR_GUARD and NOT_GUARD take other
     * guards as arguments, so nested calls build a boolean tree.
     */
    private final GuardFactory guardFactory;
    /**
     * Decoded table that supplies the event names for transitions, the labels given to
     * Validator.notNull and two solution-setting values; entries are read only by index.
     */
    private static final String[] STRINGS;

    static {
        // Runs once at class load, before any constructor or configure call can read STRINGS.
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", ""
        };
        // Keeps the same length and index order, so STRINGS[i] is always the decoded form of
        // encoded[i].
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            STRINGS[index] = decode(encoded[index]);
        }
    }

    // Reverses the XOR encoding of the string table.
    private static String decode(String encoded) {
        // toCharArray returns a new array, so the characters are changed in place without touching
        // the source string.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key repeats every five characters, chosen by position; for example, indexes 0, 5
            // and 10 use 2, and index 7 gives 7 % 5 = 2 and so uses 114. Because XOR is its own
            // inverse, applying the same key sequence a second time gives back the input.
            switch (index % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 88;
                    break;
            }
            // Every key is below 128, so only the low seven bits can change and the upper bits of
            // each char stay as they were.
            chars[index] = (char) (chars[index] ^ key);
        }
        // intern returns the pooled instance, so equal decoded strings are the same object
        // wherever the table is read.
        return new String(chars).intern();
    }

    /**
     * Validator.notNull is applied to each factory before it is stored. Both fields are final and
     * set only here, so configure always uses the pair given at construction.
     */
    public StateMachineConfigurator(final GuardFactory guardFactory, final ActionFactory actionFactory) {
        Validator.notNull(STRINGS[1], guardFactory);
        Validator.notNull(STRINGS[0], actionFactory);

        this.guardFactory = guardFactory;
        this.actionFactory = actionFactory;
    }

    @Override
    public void configure(ProgrammableStateMachine stateMachine) {
        boolean trackEvents = SystemState.trackEvents;
        // The machine is checked before any state or transition is added to it.
        Validator.notNull(STRINGS[9], stateMachine);

        // READY leaves its first action slot as Action.NONE, enables timing in the second and, in
        // the third, marks the system busy and saves responses. Each of the three states below
        // fills these three slots in the same positional order.
        stateMachine.addState(
                DriverState.READY,
                Action.NONE,
                new Action[]{
                    actionFactory.createAction(ActionID.ENABLE_TIMING_ACTION, true)
                },
                new Action[]{
                    actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, true),
                    actionFactory.createAction(ActionID.SAVE_RESPONSES_CONTROLLER_ACTION)
                });
        // Called right after READY is added and before the other states and the transitions are
        // registered.
        stateMachine.setEnabled(true);

        // Each checking state has the same layout: its own check action in the first slot, timing
        // enabled in the second and nothing in the third.
        stateMachine.addState(
                DriverState.ITEM_EXIT_CONFIRMATION,
                new Action[]{
                    actionFactory.createAction(ActionID.ITEM_EXIT_CONFIRMATION_ACTION)
                },
                new Action[]{
                    actionFactory.createAction(ActionID.ENABLE_TIMING_ACTION, true)
                },
                Action.NONE);

        // Reached only from ITEM_EXIT_CONFIRMATION, through the two transitions guarded by
        // EXIT_SECTION_GUARD.
        stateMachine.addState(
                DriverState.SECTION_EXIT_CONFIRMATION,
                new Action[]{
                    actionFactory.createAction(ActionID.SECTION_EXIT_CONFIRMATION_ACTION)
                },
                new Action[]{
                    actionFactory.createAction(ActionID.ENABLE_TIMING_ACTION, true)
                },
                Action.NONE);

        // Entered from READY by the advance, retreat, jump and STRINGS[20] transitions, before any
        // item exit confirmation.
        stateMachine.addState(
                DriverState.RESPONSE_VALIDATION,
                new Action[]{
                    actionFactory.createAction(ActionID.RESPONSE_VALIDATION_ACTION)
                },
                new Action[]{
                    actionFactory.createAction(ActionID.ENABLE_TIMING_ACTION, true)
                },
                Action.NONE);

        // The cast assumes the factory returns a ProcessingAction for this ID; if it does not, a
        // ClassCastException stops configuration. The exit action is built with this entry action
        // as its argument, which links the two.
        final ProcessingAction canProcessEntry = (ProcessingAction) actionFactory.createAction(ActionID.CAN_PROCESS_ENTRY_ACTION);
        final Action canProcessExit = actionFactory.createAction(ActionID.CAN_PROCESS_EXIT_ACTION, canProcessEntry);

        // The entry and exit actions are passed as a pair, the exit one built from the entry one.
        stateMachine.setProcessingActions(canProcessEntry, canProcessExit);
        // The global action list gets its own CAN_PROCESS_ENTRY_ACTION from a second factory call,
        // not the canProcessEntry instance above.
        stateMachine.setGlobalActions(new Action[]{
            actionFactory.createAction(ActionID.CAN_PROCESS_ENTRY_ACTION)
        });

        // The advance guard passes when the next sequencer action is UNDETERMINED. Otherwise the
        // driver must be able to process an AdvanceEvent and either the next action is not SCORE,
        // or it is SCORE and another assessment is expected. For example, next action SCORE with
        // no assessment expected fails even if the driver can process the event.
        Transition advance = stateMachine.addTransition(
                DriverState.READY,
                STRINGS[13],
                guardFactory.createGuard(GuardID.OR_GUARD,
                        guardFactory.createGuard(GuardID.NEXT_ACTION_GUARD, SequencerAction.UNDETERMINED),
                        guardFactory.createGuard(GuardID.AND_GUARD,
                                guardFactory.createGuard(GuardID.OR_GUARD,
                                        guardFactory.createGuard(GuardID.NOT_GUARD,
                                                guardFactory.createGuard(GuardID.NEXT_ACTION_GUARD, SequencerAction.SCORE)),
                                        guardFactory.createGuard(GuardID.AND_GUARD,
                                                guardFactory.createGuard(GuardID.NEXT_ACTION_GUARD, SequencerAction.SCORE),
                                                guardFactory.createGuard(GuardID.EXPECT_NEXT_ASSESSMENT_GUARD))),
                                guardFactory.createGuard(GuardID.CAN_DRIVER_PROCESS_GUARD, new AdvanceEvent()))),
                Action.NONE,
                DriverState.RESPONSE_VALIDATION);
        // All six parts of the retreat guard must hold: the previous sequencer action is neither
        // BEGIN_SEQUENCE nor one of the two review starts, previous navigation and
        // previous-section navigation are available, the previous-section timeout guard passes,
        // and the driver can process a RetreatEvent.
        Transition retreat = stateMachine.addTransition(
                DriverState.READY,
                STRINGS[12],
                guardFactory.createGuard(GuardID.AND_GUARD,
                        guardFactory.createGuard(GuardID.NOT_GUARD,
                                guardFactory.createGuard(GuardID.PREVIOUS_ACTION_GUARD, SequencerAction.BEGIN_SEQUENCE)),
                        guardFactory.createGuard(GuardID.NOT_GUARD,
                                guardFactory.createGuard(GuardID.PREVIOUS_ACTION_GUARD,
                                        SequencerAction.BEGIN_UNTIMED_REVIEW,
                                        SequencerAction.BEGIN_TIMED_REVIEW)),
                        guardFactory.createGuard(GuardID.PREVIOUS_NAVIGATION_AVAILABLE_GUARD),
                        guardFactory.createGuard(GuardID.PREVIOUS_SECTION_NAVIGATION_AVAILABLE_GUARD),
                        guardFactory.createGuard(GuardID.PREVIOUS_SECTION_TIMED_OUT_GUARD),
                        guardFactory.createGuard(GuardID.CAN_DRIVER_PROCESS_GUARD, new RetreatEvent())),
                Action.NONE,
                DriverState.RESPONSE_VALIDATION);
        // The jump guard checks only that the driver can process a DefaultJumpEvent; the navigator
        // dialog is hidden before validation starts.
        Transition jump = stateMachine.addTransition(
                DriverState.READY,
                STRINGS[6],
                guardFactory.createGuard(GuardID.CAN_DRIVER_PROCESS_GUARD, new DefaultJumpEvent()),
                new Action[]{
                    actionFactory.createAction(ActionID.HIDE_NAVIGATOR_DIALOG_ACTION)
                },
                DriverState.RESPONSE_VALIDATION);

        // While the system is SUSPENDED, these five READY events only clear the busy flag and run
        // internally, without leaving READY.
        stateMachine.addInternalTransition(
                DriverState.READY,
                new String[]{STRINGS[15], STRINGS[13], STRINGS[12], STRINGS[20], STRINGS[4]},
                guardFactory.createGuard(GuardID.SYSTEM_STATE_GUARD, SystemState.SUSPENDED),
                new Action[]{
                    actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, false)
                });

        // The negated SUSPENDED guard makes this the counterpart of the internal transition above
        // for STRINGS[20]: a given system state satisfies only one of the two guards.
        stateMachine.addTransition(
                DriverState.READY,
                STRINGS[20],
                guardFactory.createGuard(GuardID.NOT_GUARD, guardFactory.createGuard(GuardID.SYSTEM_STATE_GUARD, SystemState.SUSPENDED)),
                Action.NONE,
                DriverState.RESPONSE_VALIDATION);
        // Timing is turned off while the help dialog runs and back on afterwards, and busy is
        // cleared last, once timing has resumed. The same four-step order frames the exhibit and
        // lock-response actions below.
        stateMachine.addTransition(
                DriverState.READY,
                STRINGS[15],
                guardFactory.createGuard(GuardID.HELP_IS_AVAILABLE_GUARD),
                new Action[]{
                    actionFactory.createAction(ActionID.ENABLE_TIMING_ACTION, false),
                    actionFactory.createAction(ActionID.DISPLAY_HELP_DIALOG_ACTION),
                    actionFactory.createAction(ActionID.ENABLE_TIMING_ACTION, true),
                    actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, false)
                },
                DriverState.READY);
        // Unlike the help transition, this one passes null where a guard goes.
        stateMachine.addTransition(
                DriverState.READY,
                STRINGS[3],
                null,
                new Action[]{
                    actionFactory.createAction(ActionID.ENABLE_TIMING_ACTION, false),
                    actionFactory.createAction(ActionID.DISPLAY_EXHIBIT_DIALOG_ACTION),
                    actionFactory.createAction(ActionID.ENABLE_TIMING_ACTION, true),
                    actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, false)
                },
                DriverState.READY);
        // Locking the response follows the same timing-off, act, timing-on, clear-busy sequence as
        // the dialogs above it.
        stateMachine.addTransition(
                DriverState.READY,
                STRINGS[19],
                null,
                new Action[]{
                    actionFactory.createAction(ActionID.ENABLE_TIMING_ACTION, false),
                    actionFactory.createAction(ActionID.LOCK_RESPONSE_ACTION),
                    actionFactory.createAction(ActionID.ENABLE_TIMING_ACTION, true),
                    actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, false)
                },
                DriverState.READY);
        // Needs both an available navigator panel and a driver that can process a jump; after the
        // dialog the move is written to the delivery log.
        stateMachine.addTransition(
                DriverState.READY,
                STRINGS[4],
                guardFactory.createGuard(GuardID.AND_GUARD,
                        guardFactory.createGuard(GuardID.NAVIGATOR_PANEL_IS_AVAILABLE_GUARD),
                        guardFactory.createGuard(GuardID.CAN_DRIVER_PROCESS_GUARD, new DefaultJumpEvent())),
                new Action[]{
                    actionFactory.createAction(ActionID.DISPLAY_NAVIGATOR_DIALOG_ACTION),
                    actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, false),
                    actionFactory.createAction(ActionID.RECORD_TO_DELIVERY_LOG_ACTION)
                },
                DriverState.READY);
        // Only the window manager check guards this; busy is cleared after the window manager is
        // shown.
        stateMachine.addTransition(
                DriverState.READY,
                STRINGS[18],
                guardFactory.createGuard(GuardID.IS_WINDOW_MANAGER_AVAILABLE_GUARD),
                new Action[]{
                    actionFactory.createAction(ActionID.DISPLAY_WINDOW_MANAGER_ACTION),
                    actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, false)
                },
                DriverState.READY);
        // Two transitions share event STRINGS[2] and differ only in the setting value each
        // compares against. The one for STRINGS[17] needs just an available solution.
        stateMachine.addTransition(
                DriverState.READY,
                STRINGS[2],
                guardFactory.createGuard(GuardID.AND_GUARD,
                        guardFactory.createGuard(GuardID.SOLUTION_IS_AVAILABLE_GUARD),
                        guardFactory.createGuard(GuardID.SOLUTION_AVAILABILITY_SETTING_GUARD, STRINGS[17])),
                new Action[]{
                    actionFactory.createAction(ActionID.DISPLAY_SOLUTION_DIALOG_ACTION),
                    actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, false)
                },
                DriverState.READY);
        // The STRINGS[16] setting also needs the answer to be final before the solution dialog is
        // shown.
        stateMachine.addTransition(
                DriverState.READY,
                STRINGS[2],
                guardFactory.createGuard(GuardID.AND_GUARD,
                        guardFactory.createGuard(GuardID.SOLUTION_IS_AVAILABLE_GUARD),
                        guardFactory.createGuard(GuardID.SOLUTION_AVAILABILITY_SETTING_GUARD, STRINGS[16]),
                        guardFactory.createGuard(GuardID.ANSWER_IS_FINAL_GUARD)),
                new Action[]{
                    actionFactory.createAction(ActionID.DISPLAY_SOLUTION_DIALOG_ACTION),
                    actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, false)
                },
                DriverState.READY);
        // Showing the correct response on demand is allowed at any time when its availability
        // setting is ALWAYS.
        stateMachine.addTransition(
                DriverState.READY,
                STRINGS[14],
                guardFactory.createGuard(GuardID.AND_GUARD,
                        guardFactory.createGuard(GuardID.RESPONSE_PROCESSING_AVAILABLE_GUARD),
                        guardFactory.createGuard(GuardID.CORRECT_RESPONSE_AVAILABILITY_SETTING_GUARD, vue.exam.core.content.AvailabilityOption.ALWAYS),
                        guardFactory.createGuard(GuardID.CORRECT_RESPONSE_MODE_SETTING_GUARD, ModeOption.ON_DEMAND)),
                new Action[]{ actionFactory.createAction(ActionID.SHOW_CORRECT_RESPONSE_ACTION), actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, false)}, DriverState.READY);
        // With ANSWER_FINAL availability, the same on-demand display also needs the answer to be
        // final.
        stateMachine.addTransition(
                DriverState.READY,
                STRINGS[14],
                guardFactory.createGuard(GuardID.AND_GUARD,
                        guardFactory.createGuard(GuardID.RESPONSE_PROCESSING_AVAILABLE_GUARD),
                        guardFactory.createGuard(GuardID.CORRECT_RESPONSE_AVAILABILITY_SETTING_GUARD, vue.exam.core.content.AvailabilityOption.ANSWER_FINAL),
                        guardFactory.createGuard(GuardID.CORRECT_RESPONSE_MODE_SETTING_GUARD, ModeOption.ON_DEMAND),
                        guardFactory.createGuard(GuardID.ANSWER_IS_FINAL_GUARD)),
                new Action[]{ actionFactory.createAction(ActionID.SHOW_CORRECT_RESPONSE_ACTION), actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, false)},
                DriverState.READY);

        // The is-correct message follows the same ALWAYS and ANSWER_FINAL split as the
        // correct-response transitions, but without a mode setting.
        stateMachine.addTransition(
                DriverState.READY,
                STRINGS[21],
                guardFactory.createGuard(GuardID.AND_GUARD,
                        guardFactory.createGuard(GuardID.RESPONSE_PROCESSING_AVAILABLE_GUARD),
                        guardFactory.createGuard(GuardID.IS_CORRECT_AVAILABILITY_SETTING_GUARD, vue.exam.core.content.AvailabilityOption.ALWAYS)),
                new Action[]{ actionFactory.createAction(ActionID.EVALUATE_AND_SHOW_IS_CORRECT_MESSAGE_ACTION), actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, false)}, DriverState.READY);
        // The ANSWER_FINAL variant adds the final-answer check before evaluating the response.
        stateMachine.addTransition(
                DriverState.READY,
                STRINGS[21],
                guardFactory.createGuard(GuardID.AND_GUARD,
                        guardFactory.createGuard(GuardID.RESPONSE_PROCESSING_AVAILABLE_GUARD),
                        guardFactory.createGuard(GuardID.IS_CORRECT_AVAILABILITY_SETTING_GUARD, vue.exam.core.content.AvailabilityOption.ANSWER_FINAL),
                        guardFactory.createGuard(GuardID.ANSWER_IS_FINAL_GUARD)),
                new Action[]{ actionFactory.createAction(ActionID.EVALUATE_AND_SHOW_IS_CORRECT_MESSAGE_ACTION), actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, false)}, DriverState.READY);
        // The comment, scratch pad and symbol picker transitions each need only their own
        // availability guard and return to READY with busy cleared.
        stateMachine.addTransition(
                DriverState.READY,
                STRINGS[7],
                guardFactory.createGuard(GuardID.IS_COMMENT_AVAILABLE_GUARD),
                new Action[]{ actionFactory.createAction(ActionID.DISPLAY_COMMENT_DIALOG_ACTION), actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, false)}, DriverState.READY);
        stateMachine.addTransition(
                DriverState.READY,
                STRINGS[10],
                guardFactory.createGuard(GuardID.IS_SCRATCH_PAD_AVAILABLE_GUARD),
                new Action[]{ actionFactory.createAction(ActionID.DISPLAY_SCRATCH_PAD_DIALOG_ACTION), actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, false)}, DriverState.READY);
        stateMachine.addTransition(
                DriverState.READY,
                STRINGS[11],
                guardFactory.createGuard(GuardID.IS_SYMBOL_PICKER_AVAILABLE_GUARD),
                new Action[]{ actionFactory.createAction(ActionID.DISPLAY_SYMBOL_PICKER_DIALOG_ACTION), actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, false)}, DriverState.READY);

        // The executing flag is set before the command is processed and cleared after it, and busy
        // is cleared last; as an internal transition this stays in READY.
        stateMachine.addInternalTransition(
                DriverState.READY,
                STRINGS[8],
                null,
                new Action[]{
                    actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, true),
                    actionFactory.createAction(ActionID.PROCESS_COMMAND_ACTION, false),
                    actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, false),
                    actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, false)
                });
        // In each checking state, event STRINGS[5] leads back to READY. Here an information dialog
        // is shown first.
        stateMachine.addTransition(
                DriverState.RESPONSE_VALIDATION,
                STRINGS[5],
                null,
                new Action[]{
                    actionFactory.createAction(ActionID.DISPLAY_INFORMATION_DIALOG_ACTION),
                    actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, false)
                },
                DriverState.READY);
        // Reuses the advance guard from READY, so advancing is checked again after validation.
        // Unlike the retreat, STRINGS[20] and jump transitions below, it sets no executing flag.
        stateMachine.addTransition(
                DriverState.RESPONSE_VALIDATION,
                STRINGS[13],
                advance.getGuard(),
                Action.NONE,
                DriverState.ITEM_EXIT_CONFIRMATION);
        // From here on, executing stays set until the item exit confirmation resolves, and the
        // transitions back to READY clear it.
        stateMachine.addTransition(
                DriverState.RESPONSE_VALIDATION,
                STRINGS[12],
                retreat.getGuard(),
                new Action[]{
                    actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, true)
                },
                DriverState.ITEM_EXIT_CONFIRMATION);
        // No guard object is passed for STRINGS[20] here, while the READY transition that led here
        // required the system not to be SUSPENDED.
        stateMachine.addTransition(
                DriverState.RESPONSE_VALIDATION,
                STRINGS[20],
                null,
                new Action[]{
                    actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, true)
                },
                DriverState.ITEM_EXIT_CONFIRMATION);
        // The jump guard is checked again before the item exit confirmation.
        stateMachine.addTransition(
                DriverState.RESPONSE_VALIDATION,
                STRINGS[6],
                jump.getGuard(),
                new Action[]{
                    actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, true)
                },
                DriverState.ITEM_EXIT_CONFIRMATION);
        // Returning to READY clears executing first and then busy.
        stateMachine.addTransition(
                DriverState.ITEM_EXIT_CONFIRMATION,
                STRINGS[5],
                null,
                new Action[]{
                    actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, false),
                    actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, false)
                },
                DriverState.READY);
        // Advancing within the section needs EXIT_SECTION_GUARD to fail and the advance guard to
        // pass. The actions run in order: cancel accommodation, hide dialogs, pass an AdvanceEvent
        // to the driver, clear executing, then log.
        stateMachine.addTransition(
                DriverState.ITEM_EXIT_CONFIRMATION,
                STRINGS[13],
                guardFactory.createGuard(GuardID.AND_GUARD,
                        guardFactory.createGuard(GuardID.NOT_GUARD, guardFactory.createGuard(GuardID.EXIT_SECTION_GUARD)),
                        advance.getGuard()),
                new Action[]{
                    actionFactory.createAction(ActionID.CANCEL_ACCOMMODATION_ACTION),
                    actionFactory.createAction(ActionID.HIDE_ALL_DIALOGS_ACTION),
                    actionFactory.createAction(ActionID.PROCESS_EVENT_ON_DRIVER_ACTION, new AdvanceEvent()),
                    actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, false),
                    actionFactory.createAction(ActionID.RECORD_TO_DELIVERY_LOG_ACTION)
                },
                DriverState.READY);
        // Retreat here reuses only the retreat guard, without the section-exit check used for
        // advance and jump.
        stateMachine.addTransition(
                DriverState.ITEM_EXIT_CONFIRMATION,
                STRINGS[12],
                retreat.getGuard(),
                new Action[]{
                    actionFactory.createAction(ActionID.CANCEL_ACCOMMODATION_ACTION),
                    actionFactory.createAction(ActionID.HIDE_ALL_DIALOGS_ACTION),
                    actionFactory.createAction(ActionID.PROCESS_EVENT_ON_DRIVER_ACTION, new RetreatEvent()),
                    actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, false),
                    actionFactory.createAction(ActionID.RECORD_TO_DELIVERY_LOG_ACTION)
                },
                DriverState.READY);
        // Unlike advance and retreat, this passes no event object to
        // PROCESS_EVENT_ON_DRIVER_ACTION and writes nothing to the delivery log.
        stateMachine.addTransition(
                DriverState.ITEM_EXIT_CONFIRMATION,
                STRINGS[6],
                guardFactory.createGuard(GuardID.AND_GUARD,
                        guardFactory.createGuard(GuardID.NOT_GUARD, guardFactory.createGuard(GuardID.EXIT_SECTION_GUARD)),
                        jump.getGuard()),
                new Action[]{
                    actionFactory.createAction(ActionID.CANCEL_ACCOMMODATION_ACTION),
                    actionFactory.createAction(ActionID.HIDE_ALL_DIALOGS_ACTION),
                    actionFactory.createAction(ActionID.PROCESS_EVENT_ON_DRIVER_ACTION),
                    actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, false)
                },
                DriverState.READY);
        // STRINGS[20] passes a ReviewSelectionEvent to the driver and then returns to READY.
        stateMachine.addTransition(
                DriverState.ITEM_EXIT_CONFIRMATION,
                STRINGS[20],
                null,
                new Action[]{
                    actionFactory.createAction(ActionID.CANCEL_ACCOMMODATION_ACTION),
                    actionFactory.createAction(ActionID.HIDE_ALL_DIALOGS_ACTION),
                    actionFactory.createAction(ActionID.PROCESS_EVENT_ON_DRIVER_ACTION, new ReviewSelectionEvent()),
                    actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, false)
                },
                DriverState.READY);
        // When EXIT_SECTION_GUARD passes, advance goes on to the section check, with executing set
        // again, instead of returning to READY. It is the exact opposite of the negated guard on
        // the advance transition above.
        stateMachine.addTransition(
                DriverState.ITEM_EXIT_CONFIRMATION,
                STRINGS[13],
                guardFactory.createGuard(GuardID.EXIT_SECTION_GUARD),
                new Action[]{
                    actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, true)
                },
                DriverState.SECTION_EXIT_CONFIRMATION);
        // Jump gets the same section-exit branch, the opposite of the negated section check on the
        // jump transition above.
        stateMachine.addTransition(
                DriverState.ITEM_EXIT_CONFIRMATION,
                STRINGS[6],
                guardFactory.createGuard(GuardID.EXIT_SECTION_GUARD),
                new Action[]{
                    actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, true)
                },
                DriverState.SECTION_EXIT_CONFIRMATION);
        // Once the section exit is confirmed, advance runs the same action sequence as an
        // in-section advance, log entry included.
        stateMachine.addTransition(
                DriverState.SECTION_EXIT_CONFIRMATION,
                STRINGS[13],
                advance.getGuard(),
                new Action[]{
                    actionFactory.createAction(ActionID.CANCEL_ACCOMMODATION_ACTION),
                    actionFactory.createAction(ActionID.HIDE_ALL_DIALOGS_ACTION),
                    actionFactory.createAction(ActionID.PROCESS_EVENT_ON_DRIVER_ACTION, new AdvanceEvent()),
                    actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, false),
                    actionFactory.createAction(ActionID.RECORD_TO_DELIVERY_LOG_ACTION)
                },
                DriverState.READY);
        // A confirmed jump mirrors the in-section jump and again passes no event object and does
        // not log.
        stateMachine.addTransition(
                DriverState.SECTION_EXIT_CONFIRMATION,
                STRINGS[6],
                jump.getGuard(),
                new Action[]{
                    actionFactory.createAction(ActionID.CANCEL_ACCOMMODATION_ACTION),
                    actionFactory.createAction(ActionID.HIDE_ALL_DIALOGS_ACTION),
                    actionFactory.createAction(ActionID.PROCESS_EVENT_ON_DRIVER_ACTION),
                    actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, false)
                },
                DriverState.READY);
        // Going back from the section check clears busy before executing, the reverse of the
        // item-level order.
        stateMachine.addTransition(
                DriverState.SECTION_EXIT_CONFIRMATION,
                STRINGS[5],
                null,
                new Action[]{
                    actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, false),
                    actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, false)
                },
                DriverState.READY);
        // The initial state is set only after every state and transition has been registered.
        stateMachine.setInitialState(DriverState.READY);
        if (trackEvents) {
            int trackedCount = Event.trackedCount;
            trackedCount++;
            Event.trackedCount = trackedCount;
        }
    }

}
