/*
 * Turns each ActionID that a configuration names into a StateAction whose body runs only when a
 * state machine executes it. Configuration arguments are cast when the action is created, but
 * every part (item, timing, sequencer, dialogs) is looked up through DeliveryParts each time the
 * action runs, so one action instance follows the sequencer from position to position. The helpers
 * item and timing wrap a body so that it is skipped when there is no current item or timing. The
 * helpers showDialog and tabs build the tabbed dialogs used by the solution, scratch pad and
 * exhibit cases.
 */
package vue.exam.driver;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.OnNavigateOption;

import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.core.resource.LanguageCodeFactory;
import vue.exam.core.resource.Message;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Action;
import vue.exam.core.state.Event;
import vue.exam.core.state.StateAction;
import vue.exam.core.state.StateMachine;
import vue.exam.driver.breaks.BreakDetector;
import vue.exam.driver.breaks.BreakPolicy;
import vue.exam.driver.breaks.BreakStrategyRegistry;
import vue.exam.driver.breaks.ProviderNodeCollector;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.providers.ConfirmationDispatcher;
import vue.exam.driver.control.providers.appstore.Application;
import vue.exam.driver.control.providers.audit.AuditProvider;
import vue.exam.driver.control.providers.timing.TimingProvider;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.persistence.AuditTransaction;
import vue.exam.driver.persistence.ReviewAll;
import vue.exam.driver.persistence.WriteResults;
import vue.exam.driver.state.DriverStatus;
import vue.exam.driver.state.action.ActionID;
import vue.exam.driver.state.action.ProcessingAction;
import vue.exam.driver.state.event.BaseJumpEvent;
import vue.exam.driver.state.event.DisplayExhibitEvent;
import vue.exam.driver.ui.AccommodationDriver;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.TextInsertion;
import vue.exam.driver.ui.components.ContentBlock;
import vue.exam.driver.ui.controllers.ChangeNotifier;
import vue.exam.driver.ui.dialog.AppLog;
import vue.exam.driver.ui.dialog.DialogButton;
import vue.exam.driver.ui.dialog.DialogFactory;
import vue.exam.driver.ui.dialog.MessageDialogFactoryImpl;
import vue.exam.driver.ui.dialog.ScratchPadTextArea;
import vue.exam.driver.ui.dialog.Tab;
import vue.exam.driver.ui.frame.DeliveryFrame;
import vue.exam.driver.ui.frame.FramePanel;
import vue.exam.driver.ui.frame.component.FrameComponentMediator;
import vue.exam.driver.ui.generation.templating.model.CharacterSelectorStrategy;
import vue.exam.driver.ui.generation.templating.model.CommentDialogModel;
import vue.exam.driver.ui.generation.templating.model.NavigatorDialogModel;
import vue.exam.driver.ui.generation.templating.model.TabsHolder;

/**
 * Creates the actions that the state machine configurations name. They act on the
 * machines, the driver status and the parts that the transactional system is handed, by
 * type: the sequencer with the item and timing of its position, the item's applications, the
 * section breaks, the exit confirmations of the section control, the dialogs (the symbol picker
 * types into the text that has the focus; the solution, exhibits and scratch pad are shown in
 * dialogs of the dialog manager), the frame and its panel, the accommodations and the components
 * that save the responses.
 * An action on the item shown does nothing where no item is shown; an action that no
 * part performs only logs so.
 */
public class ActionFactory
{
    /**
     * Used by the timeout log, at info level, and by the default case, at debug level.
     */
    private static final Logger LOG = Logger.getLogger(ActionFactory.class);

    private final DriverStatus status;
    private final StateMachine deliveryStateMachine;
    private final TransactionalSystem transactionalSystem;
    /**
     * Holds no state of its own; each call asks the transactional system again, so results reflect
     * the moment the action runs.
     */
    private final DeliveryParts parts;

    public ActionFactory(final DriverStatus status, final StateMachine deliveryStateMachine,
            final TransactionalSystem transactionalSystem)
    {
        this.status = status;
        this.deliveryStateMachine = deliveryStateMachine;
        this.transactionalSystem = transactionalSystem;
        this.parts = new DeliveryParts(transactionalSystem);
    }

    /**
     * Creates the action.
     *
     * @param id        the action
     * @param arguments its arguments, as the configurations give them
     */
    public StateAction create(final ActionID id, final Object... arguments)
    {
        // Cases that are stacked share one body and tell themselves apart by id. Any ID without a
        // case still gets an action, one that only logs, so creation never fails for an unknown
        // ID.
        switch (id)
        {
            case CAN_PROCESS_ENTRY_ACTION:
                return new ProcessingAction();
            case CAN_PROCESS_EXIT_ACTION:
                // The cast needs the argument to be a ProcessingAction; the exit action calls
                // finish on that instance, the kind the entry case creates.
                final ProcessingAction entry = (ProcessingAction) arguments[0];
                return action((machine, event) -> entry.finish());
            case LATCH_TRANSACTIONAL_SYSTEM_ACTION:
                return action((machine, event) -> transactionalSystem.latch());
            case UNLATCH_TRANSACTIONAL_SYSTEM_ACTION:
                return action((machine, event) -> transactionalSystem.unlatch());
            case COMMIT_TRANSACTIONS_ACTION:
            case COMMIT_TRANSITION_ACTION:
                // Takes either one Transaction or an array of them, and wraps a single one into a
                // one-element array so that commit always receives an array.
                final Transaction[] transactions = arguments[0] instanceof Transaction
                    ? new Transaction[] { (Transaction) arguments[0] }
                    : (Transaction[]) arguments[0];
                return action((machine, event) -> transactionalSystem.commit(transactions));
            case PROCESS_EVENT_ACTION:
            case PROCESS_EVENT_ON_DRIVER_ACTION:
                // With no argument the action forwards the event that triggered it; onDriver sends
                // it to the delivery machine instead of the machine running the action. For
                // example, PROCESS_EVENT_ON_DRIVER_ACTION with no arguments re-fires the
                // triggering event on the delivery machine.
                final Event given = arguments.length > 0 ? (Event) arguments[0] : null;
                final boolean onDriver = id == ActionID.PROCESS_EVENT_ON_DRIVER_ACTION;
                return action((machine, event) ->
                    (onDriver ? deliveryStateMachine : machine).fireEvent(given != null ? given : event));
            case SET_SYSTEM_BUSY_ACTION:
                // Unboxing happens at creation, so a null argument throws NullPointerException
                // then, not when the action runs.
                final boolean busy = (Boolean) arguments[0];
                return action((machine, event) -> status.setBusy(busy));
            case SET_SYSTEM_EXECUTING_ACTION:
                final boolean executing = (Boolean) arguments[0];
                return action((machine, event) -> status.setExecuting(executing));
            case ENABLE_TIMING_ACTION:
                final boolean timed = (Boolean) arguments[0];
                return action((machine, event) -> enableTiming(timed));
            case SET_STATE_HISTORY_ACTION:
                final int stateId = (Integer) arguments[0];
                return action((machine, event) -> status.setStateHistory(stateId));
            case SHUTDOWN_SYSTEM_ACTION:
                final DeliveryResult result = (DeliveryResult) arguments[0];
                return action((machine, event) -> status.shutdown(result));
            // the sequencer and the item shown
            case RESPONSE_VALIDATION_ACTION:
                // The event is re-fired on the same machine only when no item is shown or the item
                // allows completion; otherwise it is dropped and the transition it would drive
                // does not happen.
                return action((machine, event) -> {
                    final Item item = parts.item();
                    if (item == null || item.isCompletionAllowed())
                    {
                        machine.fireEvent(event);
                    }
                });
            case LOCK_RESPONSE_ACTION:
                return item(Item::lockEntry);
            case SHOW_CORRECT_RESPONSE_ACTION:
                return item(Item::applyCorrectResponses);
            case INITIAL_FOCUS_ACTION:
                return item(Item::activate);
            case APPLY_ON_NAVIGATE_BEHAVIOR_TO_APPLICATIONS_ACTION:
            case CLOSE_ALL_APPLICATIONS_ACTION:
                // Both cases share the loop: for CLOSE_ALL every application is stopped, otherwise
                // only those whose descriptor asks to close on navigation.
                final boolean all = id == ActionID.CLOSE_ALL_APPLICATIONS_ACTION;
                return item((item) -> {
                    for (final Application application : item.getApplications())
                    {
                        if (all || application.getDescriptor().getNavigateOption() == OnNavigateOption.CLOSE)
                        {
                            application.stop();
                        }
                    }
                });
            case COMMIT_SET_ITEM_PRESENTED_ACTION:
                return item((item) -> item.setSubmitted(true));
            case STORE_ITEM_STATE_ACTION:
                return action((machine, event) -> {
                    // Null where no item is shown, in which case nothing is stored; otherwise the
                    // entry counts as attempted unless all its parts were skipped.
                    final ItemJournalEntry shown = parts.entry();
                    if (shown != null)
                    {
                        shown.setAttempted(!shown.allSkipped());
                    }
                });
            case JUMP_SEQUENCER_ACTION:
                // The triggering event is cast at run time, so this action must only be bound to
                // transitions fired by a BaseJumpEvent.
                return action((machine, event) ->
                    parts.sequencer().jumpTo(((BaseJumpEvent) event).getEntryIndex()));
            case REVIEW_ALL_ACTION:
                return action((machine, event) -> transactionalSystem.commit(new ReviewAll()));
            case WRITE_PARTIAL_RESULTS_ACTION:
                return action((machine, event) -> transactionalSystem.commit(new WriteResults()));
            case AUDIT_ITEM_EXIT_ACTION:
            case AUDIT_REVIEW_ITEM_EXIT_ACTION:
                // Both audit cases commit the same ITEM_EXIT audit event.
                return action((machine, event) ->
                    transactionalSystem.commit(new AuditTransaction(AuditProvider.AuditEvent.ITEM_EXIT)));
            case SAVE_RESPONSES_CONTROLLER_ACTION:
                return action((machine, event) -> parts.get(ChangeNotifier.class).notifyListeners());
            // the timing of the position
            case LOG_TIMEOUT_ACTION:
                // Logs the name of the node that owns the expired timing; skipped when there is no
                // position.
                return timing((timing) -> LOG.info("time is up in " + timing.getOwnerNode().getName()));
            case RECORD_TIMEOUT_ACTION:
                return timing(TimingProvider::stop);
            // the section breaks
            case CHECK_FOR_BREAKS_ACTION:
                // This fallback policy is created and activated once, when the action is built,
                // and is reused on every run. The break detector, by contrast, is fetched per run;
                // whichever policy handles the event, the event it returns is fired on the same
                // machine.
                final BreakPolicy passing = new BreakStrategyRegistry();
                passing.activate();
                return action((machine, event) -> {
                    final BreakPolicy breaks = parts.get(BreakDetector.class);
                    machine.fireEvent((breaks.accepts(event) ? breaks : passing).handle(event));
                });
            case CHECK_FOR_BREAKABLE_SECTION_ACTION:
                return action((machine, event) -> {
                    // The check keeps the sequencer from being asked for a provider before the
                    // first position. When the dispatch leaves a node in the collector, that
                    // node's name is registered with the break detector.
                    if (parts.isPositioned())
                    {
                        final ProviderNodeCollector breakable = new ProviderNodeCollector();
                        new ConfirmationDispatcher().dispatch(parts.sequencer().getCurrentProvider(), breakable);
                        if (breakable.getNode() != null)
                        {
                            parts.get(BreakDetector.class).addName(breakable.getNode().getName());
                        }
                    }
                });
            // the accommodations, the dialogs and the frame
            case CANCEL_ACCOMMODATION_ACTION:
                return action((machine, event) -> {
                    // Before the first position there is nothing to cancel, so the accommodation
                    // driver is only stopped once the sequencer stands at a position.
                    if (parts.isPositioned())
                    {
                        parts.get(AccommodationDriver.class).stop();
                    }
                });
            case DISPLAY_NAVIGATOR_DIALOG_ACTION:
                return action((machine, event) -> parts.get(NavigatorDialogModel.class).activate());
            case HIDE_NAVIGATOR_DIALOG_ACTION:
                return action((machine, event) -> parts.get(NavigatorDialogModel.class).close());
            case DISPLAY_SYMBOL_PICKER_DIALOG_ACTION:
                return action((machine, event) -> {
                    // The focus owner is read when the action runs. The picker appears only if
                    // that owner is a text component, and its insertion target is bound to that
                    // component; with any other focus owner nothing is shown.
                    final Component focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
                    if (focused instanceof JTextComponent)
                    {
                        new CharacterSelectorStrategy(parts.get(AppLog.class), parts.get(LookAndFeelController.class),
                            parts.get(ResourceContainer.class), parts.get(LanguageCodeFactory.class),
                            new TextInsertion((JTextComponent) focused)).showNow();
                    }
                });
            case HIDE_ALL_DIALOGS_ACTION:
                return action((machine, event) -> parts.get(AppLog.class).closeAll());
            case DISPLAY_DELIVERY_FRAME_ACTION:
                return action((machine, event) -> parts.get(DeliveryFrame.class).getFrame().setVisible(true));
            case FRAME_COMPONENT_MEDIATOR_ACTION:
                return action((machine, event) -> parts.get(FrameComponentMediator.class).prepareForItem());
            case FRAME_PANEL_ACTION:
                return action((machine, event) -> parts.get(FramePanel.class).layoutPanel());
            // the exit confirmations of the section control: an event the candidate confirms is handed on
            case ITEM_EXIT_CONFIRMATION_ACTION:
            case SECTION_EXIT_CONFIRMATION_ACTION:
                return action((machine, event) -> {
                    // A null event is never re-fired. Otherwise the candidate must confirm every
                    // exit message before the event is handed on; any refusal drops the event and
                    // the move does not happen.
                    if (event != null && confirmsExit(event))
                    {
                        machine.fireEvent(event);
                    }
                });
            // the dialogs of the item shown and its section
            case DISPLAY_COMMENT_DIALOG_ACTION:
                // A fresh comment dialog model is built for each run, and only while an item is
                // shown.
                return item((item) -> commentDialog().showNow());
            case DISPLAY_COMMENT_DIALOG_IN_REVIEW_ACTION:
                return action((machine, event) -> {
                    final ItemJournalEntry shown = parts.entry();
                    // In review the dialog opens only when the item's entry exists, its comment is
                    // reviewable and a comment was actually written.
                    if (shown != null && shown.isCommentReviewable() && shown.hasComment())
                    {
                        commentDialog().showNow();
                    }
                });
            case DISPLAY_SCRATCH_PAD_DIALOG_ACTION:
                // The action's own name identifies the dialog and no title is set; a new scratch
                // pad area is built on each run.
                return item((item) -> showDialog(id.name(), null, new ScratchPadTextArea(parts.sequencer(),
                    transactionalSystem, parts.get(ResourceContainer.class), parts.get(ErrorHandler.class))));
            case DISPLAY_SOLUTION_DIALOG_ACTION:
                // Each feedback component of the item becomes one tab, in the order the item
                // returns them.
                return item((item) -> showDialog(id.name(), null, tabs(Arrays.asList(item.getFeedbackComponents()))));
            case DISPLAY_EXHIBIT_DIALOG_ACTION:
                return action((machine, event) -> {
                    final Item item = parts.item();
                    // Events of other types, and the case where no item is shown, are ignored
                    // without error.
                    if (item != null && event instanceof DisplayExhibitEvent)
                    {
                        showExhibit(item, (DisplayExhibitEvent) event);
                    }
                });
            default:
                // Unhandled IDs still yield a working action, so a configuration naming one runs
                // without failing.
                return action((machine, event) -> LOG.debug("no part performs " + id));
        }
    }

    /**
     * Same as {@link #create(ActionID, Object...)}.
     */
    public StateAction createAction(final ActionID id, final Object... arguments)
    {
        // Delegates unchanged, so both names create identical actions.
        return create(id, arguments);
    }

    /**
     * Sets whether the delivery is timed, and pauses or resumes the timing of the position.
     */
    private void enableTiming(final boolean enabled)
    {
        // The status flag is set even when there is no timing yet; pausing or resuming happens
        // only once a position exists.
        status.setTimingEnabled(enabled);
        final TimingProvider timing = parts.timing();
        if (timing != null)
        {
            if (enabled)
            {
                timing.resume();
            }
            else
            {
                timing.pause();
            }
        }
    }

    /**
     * Shows each exit confirmation that the section control of the position has for the event; where no item
     * is shown there is none.
     *
     * @return whether the candidate confirmed them all (a confirmation closed otherwise is not)
     */
    private boolean confirmsExit(final Event event)
    {
        // Where no item is shown the loop is skipped and true is returned, so the exit goes ahead
        // without dialogs. Messages are shown in order, and the first answer other than OK returns
        // false at once, leaving later messages unshown.
        if (parts.item() != null)
        {
            for (final Message message : parts.section().getExitConfirmationMessages(event))
            {
                if (parts.get(DialogFactory.class).createDialog(message, MessageDialogFactoryImpl.IconStyle.QUESTION,
                    MessageDialogFactoryImpl.AvailableButtons.OK).showNow() != DialogButton.OK)
                {
                    return false;
                }
            }
        }
        return true;
    }

    private CommentDialogModel commentDialog()
    {
        // Built anew on every call, so no dialog state carries over between openings.
        return new CommentDialogModel(parts.get(AppLog.class), parts.get(ResourceContainer.class));
    }

    /**
     * Shows the item's reference components that the exhibit event names (by their items' content) as the
     * tabs of the window of the event's name: the name a material button registered with the window manager.
     */
    private void showExhibit(final Item item, final DisplayExhibitEvent exhibit)
    {
        // Content names are gathered into a set, so naming one item twice adds no duplicate tab.
        final Set<String> names = new HashSet<String>();
        for (final ContentNode node : exhibit.getItems())
        {
            names.add(((ContentNode) node.getAttribute(AttributeKey.ITEM)).getContentName());
        }
        // Pages keep the order of the item's reference components, not the event's order. For
        // example, if the event names A and B and the components are [B, C, A], the tabs are [B,
        // A].
        final List<ContentBlock> pages = new ArrayList<ContentBlock>();
        for (final ContentBlock page : item.getReferenceComponents())
        {
            if (names.contains(page.getNode().getContentName()))
            {
                pages.add(page);
            }
        }
        showDialog(exhibit.getWindowName(), exhibit.getTitle(), tabs(pages));
    }

    private static Tab[] tabs(final List<ContentBlock> pages)
    {
        // One tab per page, in list order; an empty list gives a dialog with no tabs.
        final Tab[] tabs = new Tab[pages.size()];
        for (int i = 0; i < tabs.length; i++)
        {
            tabs[i] = new Tab(pages.get(i));
        }
        return tabs;
    }

    /**
     * Shows the components (more than one as tabs) in a dialog of the dialog manager, kept under the name.
     */
    private void showDialog(final String name, final String title, final Component... components)
    {
        // The anonymous subclass fixes the dialog's identifier to the given name, which is how the
        // dialog manager keeps it under that name.
        final TabsHolder<Component[]> dialog = new TabsHolder<Component[]>(parts.get(AppLog.class), false)
        {
            @Override
            public String getIdentifier()
            {
                return name;
            }
        };
        // A null title leaves the header's own title untouched.
        if (title != null)
        {
            dialog.getHeader().setTitle(title);
        }
        // The components are set before show, so the dialog opens with its content.
        dialog.setValue(components);
        dialog.show();
    }

    /**
     * Adapts an Action lambda to the StateAction type that the state machines execute, passing the
     * machine and event straight through.
     */
    private static StateAction action(final Action body)
    {
        return new StateAction()
        {
            @Override
            public void execute(final StateMachine machine, final Event event)
            {
                body.execute(machine, event);
            }
        };
    }

    /** What an action does with a part. */
    private interface Work<T>
    {
        void on(T part);
    }

    /** An action on the item shown. */
    private StateAction item(final Work<Item> work)
    {
        // The item is looked up when the action runs, not when it is created, and work is skipped
        // where none is shown.
        return action((machine, event) -> {
            final Item item = parts.item();
            if (item != null)
            {
                work.on(item);
            }
        });
    }

    /** An action on the timing of the position. */
    private StateAction timing(final Work<TimingProvider> work)
    {
        // Like item, this looks up the timing per run and skips the work before the first
        // position, where timing is null.
        return action((machine, event) -> {
            final TimingProvider timing = parts.timing();
            if (timing != null)
            {
                work.on(timing);
            }
        });
    }
}
