package vue.exam.driver.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import vue.exam.core.state.Event;
import vue.exam.core.state.ProgrammableStateMachine;
import vue.exam.driver.ActionFactory;
import vue.exam.driver.GuardFactory;
import vue.exam.driver.breaks.BreakDetector;
import vue.exam.driver.breaks.SectionBreakSpec;
import vue.exam.driver.breaks.SectionBreakTrigger;
import vue.exam.driver.control.providers.sectioncontrol.SectionControlImpl;
import vue.exam.driver.control.providers.timing.TimingInterval;
import vue.exam.driver.control.providers.timing.TimingProvider;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.SequencerAction;
import vue.exam.driver.control.sequencing.SequencerStack;
import vue.exam.driver.init.BeanType;
import vue.exam.driver.persistence.ActivateSectionTiming;
import vue.exam.driver.persistence.AdvanceSequencer;
import vue.exam.driver.state.action.ActionID;
import vue.exam.driver.state.event.AdvanceEvent;
import vue.exam.driver.state.event.SectionBreakEvent;
import vue.exam.driver.state.guard.GuardID;
import vue.exam.driver.ui.dialog.AppLog;
import vue.exam.driver.ui.generation.templating.model.AbstractDialogModel;
import vue.exam.driver.ui.generation.templating.model.NavigatorDialogModel;

/**
 * The actions and guards that the configurators create, made by the registry's factories as the configurators
 * make them ({@link MachineFixture}), act on and answer from the delivery's parts.
 */
class MachinePartsTest
{
    @TempDir
    File folder;

    private MachineFixture fixture;
    private ActionFactory actions;
    private GuardFactory guards;
    /**
     * One event instance, so assertSame can tell that an action handed on the very event it was
     * given.
     */
    private final Event advance = new AdvanceEvent();

    @BeforeEach
    void setUp() throws Exception
    {
        fixture = new MachineFixture(folder);
        actions = (ActionFactory) fixture.bean(BeanType.ACTION_FACTORY);
        guards = (GuardFactory) fixture.bean(BeanType.GUARD_FACTORY);
    }

    @AfterEach
    void tearDown()
    {
        fixture.close();
    }

    /** A machine that keeps the events an action hands it. */
    private final List<Event> fired = new ArrayList<Event>();
    /**
     * fireEvent only records the event. It returns true because ArrayList.add always does.
     */
    private final ProgrammableStateMachine recorder = new ProgrammableStateMachine()
    {
        @Override
        public boolean fireEvent(final Event event)
        {
            return fired.add(event);
        }
    };

    private void perform(final ProgrammableStateMachine machine, final ActionID id)
    {
        // Every action runs with the same advance event.
        actions.create(id).execute(machine, advance);
    }

    private boolean accepts(final GuardID id, final Object... arguments)
    {
        // Every guard is asked on the navigation machine, whatever the action it stands for.
        return guards.create(id, arguments).accept(fixture.navigation, advance);
    }

    private void toTheItemOfS1()
    {
        // The first advance reaches the beginning of the sequence, the second the item of S1.
        fixture.system.commit(new AdvanceSequencer(), new AdvanceSequencer());
    }

    /** The next action starts the sequence; the section's navigator is refused in the linear section. */
    @Test
    void theSequencerGuardsAnswerFromItsPositions()
    {
        // No advance has been made yet, so the next action is the beginning.
        assertTrue(accepts(GuardID.NEXT_ACTION_GUARD, SequencerAction.BEGIN_SEQUENCE));
        toTheItemOfS1();
        assertTrue(accepts(GuardID.PREVIOUS_ACTION_GUARD, SequencerAction.BEGIN_SEQUENCE));
        assertTrue(accepts(GuardID.NEXT_ACTION_GUARD, SequencerAction.BEGIN_UNTIMED_REVIEW));
        assertTrue(accepts(GuardID.EXIT_SECTION_GUARD));
        assertTrue(accepts(GuardID.NAVIGATOR_PANEL_IS_AVAILABLE_GUARD));

        // The third advance moves to S2's untimed review.
        fixture.system.commit(new AdvanceSequencer());

        assertFalse(accepts(GuardID.NAVIGATOR_PANEL_IS_AVAILABLE_GUARD), "S2 is linear");
    }

    @Test
    void aLockedResponseIsFinal()
    {
        toTheItemOfS1();
        // Not locked yet, so the answer is not final.
        assertFalse(accepts(GuardID.ANSWER_IS_FINAL_GUARD));

        perform(fixture.navigation, ActionID.LOCK_RESPONSE_ACTION);

        SequencerStack sequencer = (SequencerStack) fixture.bean(BeanType.SEQUENCER_STACK);
        assertTrue(((ItemJournalEntry) sequencer.getCurrentEntry()).isLocked());
        assertTrue(accepts(GuardID.ANSWER_IS_FINAL_GUARD));
    }

    /** The time of S1 runs out; the next position is S2's, which the time of S1 doesn't go on into. */
    @Test
    void theTimeoutIsTakenOnceTheSectionsTimeRunsOutAndRecordedAsExpired()
    {
        toTheItemOfS1();
        // Section timing is activated only at the item; before the adjustment below, time is left
        // and the timeout guard refuses.
        fixture.system.commit(new ActivateSectionTiming());
        assertFalse(accepts(GuardID.TIMEOUT_GUARD));
        TimingProvider timing = fixture.first.getProvider(TimingProvider.class);

        timing.adjust(600000);

        assertTrue(accepts(GuardID.TIMEOUT_GUARD));
        // The timeout continues only if the next position lies in the timed section, and S2's does
        // not.
        assertFalse(accepts(GuardID.CONTINUE_TIMEOUT_GUARD));
        perform(fixture.delivery, ActionID.RECORD_TIMEOUT_ACTION);
        assertEquals(TimingInterval.State.EXPIRED, timing.getIntervals().get(0).getState());
    }

    /**
     * The initializer gives no break (BaseDeliveryInitializer.java:110); one at the start of the second
     * breakable section is detected once the section the candidate is in is counted.
     */
    @Test
    void aSectionBreakIsDetectedAtItsPositionOnceTheSectionsBeforeAreCounted()
    {
        // Spring's registerSingleton refuses a name already bound to a singleton, so the existing
        // break detector is destroyed first.
        fixture.registry.getDefaultListableBeanFactory().destroySingleton(BeanType.SECTION_BREAK.getName());
        // Break named "break", at the start of the second breakable section.
        fixture.registry.getBeanFactory().registerSingleton(BeanType.SECTION_BREAK.getName(), new BreakDetector(
            (SequencerStack) fixture.bean(BeanType.SEQUENCER_STACK), new SectionBreakSpec("break", 2,
                SectionBreakTrigger.AT_START)));
        toTheItemOfS1();

        // The order is the point. The first check finds no break and hands on the advance;
        // counting S1 makes S2 the second breakable section; the second check fires the break.
        perform(recorder, ActionID.CHECK_FOR_BREAKS_ACTION);
        perform(recorder, ActionID.CHECK_FOR_BREAKABLE_SECTION_ACTION);
        perform(recorder, ActionID.CHECK_FOR_BREAKS_ACTION);

        assertSame(advance, fired.get(0), "S2 stands at position 1 while S1 is not counted");
        assertEquals("break", ((SectionBreakEvent) fired.get(1)).getSectionName());
    }

    @Test
    void theNavigatorIsAskedForAndClosedWithTheOtherDialogs()
    {
        toTheItemOfS1();
        AppLog dialogs = (AppLog) fixture.registry.getBean("dialogManager");
        // The navigator dialog is kept in the dialog manager under its model's name.
        String name = ((NavigatorDialogModel) fixture.registry.getBean("navigatorDialog")).getName();

        perform(fixture.navigation, ActionID.DISPLAY_NAVIGATOR_DIALOG_ACTION);

        JDialog navigator = dialogs.getDialog(name);
        assertTrue(navigator.isVisible());
        perform(fixture.navigation, ActionID.HIDE_ALL_DIALOGS_ACTION);
        // Hiding all dialogs removes the navigator from the manager and disposes its window.
        assertNull(dialogs.getDialog(name));
        assertFalse(navigator.isDisplayable());
    }

    /**
     * The exit is handed on where no item is shown; S1 confirms its exit, whose confirmation the section control
     * builds and stops on, asking for its setting of a hidden name (SectionControlImpl.java:251).
     */
    @Test
    void theExitConfirmationsAreThoseOfTheSectionControl()
    {
        // No advance yet, so no item is shown and the action hands on the advance.
        perform(recorder, ActionID.ITEM_EXIT_CONFIRMATION_ACTION);
        assertSame(advance, fired.get(0));
        toTheItemOfS1();

        IllegalStateException stop = assertThrows(IllegalStateException.class,
            () -> perform(recorder, ActionID.SECTION_EXIT_CONFIRMATION_ACTION));

        // The throw comes from the section control itself, in the top frame of the stack trace.
        assertEquals(SectionControlImpl.class.getName(), stop.getStackTrace()[0].getClassName());
        // Only the earlier advance was recorded; the failing confirmation fires nothing.
        assertEquals(1, fired.size());
    }

    /**
     * The solution opens in a dialog of the dialog manager; Q1 allows comments, whose dialog stops on its window of a
     * hidden name (CommentDialogModel.java:25, met at AbstractDialogModel.java:241), the scratch pad on its settings
     * (ScratchPadTextArea.java:86).
     */
    @Test
    void theDialogsOfTheItemAreTheirParts()
    {
        toTheItemOfS1();
        AppLog dialogs = (AppLog) fixture.registry.getBean("dialogManager");

        perform(fixture.navigation, ActionID.DISPLAY_SOLUTION_DIALOG_ACTION);

        // The solution dialog is kept under the action's name.
        assertTrue(dialogs.getDialog(ActionID.DISPLAY_SOLUTION_DIALOG_ACTION.name()).isVisible());
        assertTrue(accepts(GuardID.IS_COMMENT_AVAILABLE_GUARD));
        // The comment dialog fails inside the abstract dialog model, after the comment guard has
        // accepted.
        assertEquals(AbstractDialogModel.class.getName(), assertThrows(NullPointerException.class,
            () -> perform(fixture.navigation, ActionID.DISPLAY_COMMENT_DIALOG_ACTION)).getStackTrace()[0].getClassName());
        // The scratch pad fails on reading a number from its settings.
        assertThrows(NumberFormatException.class,
            () -> perform(fixture.navigation, ActionID.DISPLAY_SCRATCH_PAD_DIALOG_ACTION));
    }
}
