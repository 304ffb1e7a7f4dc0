package vue.exam.driver.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import vue.exam.core.state.ProgrammableStateMachine;
import vue.exam.driver.control.sequencing.SequencerAction;
import vue.exam.driver.state.action.ActionID;
import vue.exam.driver.state.event.AdminStopBreakEvent;
import vue.exam.driver.state.event.AdvanceEvent;
import vue.exam.driver.state.event.EndAssessmentEvent;

/**
 * The delivery machine as {@link DeliveryStateMachineConfigurator} programs it. With every
 * event name "" the first transition of the startup, break check, item, review and paused
 * states has no guard and is always taken: the machine goes from the start to the break
 * check and from there only to a break and back.
 */
class DeliveryStateMachineTest
{
    private final MachineFixture fixture = new MachineFixture();
    private final ProgrammableStateMachine delivery = fixture.delivery;

    @AfterEach
    void tearDown()
    {
        fixture.frame.getFrame().dispose();
    }

    @Test
    void startGoesThroughTheBreakCheckToABreakAndBack()
    {
        delivery.start();

        assertSame(SystemState.BreakCheckState, delivery.getCurrentState());
        assertEquals(SystemState.StartupState.getId(), fixture.status.getStateHistory());
        assertTrue(fixture.performed.contains(ActionID.CHECK_FOR_BREAKS_ACTION));

        delivery.fireEvent(new AdvanceEvent());

        assertSame(SystemState.PausedState, delivery.getCurrentState());
        assertFalse(fixture.status.isTimingEnabled());

        delivery.fireEvent(new AdminStopBreakEvent());

        assertSame(SystemState.BreakCheckState, delivery.getCurrentState());
        assertTrue(fixture.frame.getFrame().isVisible());
        assertEquals(Arrays.asList("HideDeliveryFrame", "ShowDeliveryFrame"), fixture.logged());
    }

    /** The item state is not reached from the start; started in it, it leaves for the break check on any event. */
    @Test
    void theItemStateRunsItsTransactionsAndLeavesEvenAConfirmedEndOfAssessmentToTheBreakCheck()
    {
        delivery.setInitialState(SystemState.StartedState);
        delivery.start();

        assertTrue(fixture.status.isTimingEnabled());
        assertEquals(Arrays.asList("ActivateSectionTiming", "ConsumeDurationAdjustmentPool"), fixture.executed);
        assertEquals(fixture.executed, fixture.logged());

        fixture.next = SequencerAction.SCORE;
        fixture.endConfirmed = true;
        delivery.fireEvent(new EndAssessmentEvent());

        assertSame(SystemState.BreakCheckState, delivery.getCurrentState());
        assertEquals(SystemState.StartedState.getId(), fixture.status.getStateHistory());
        assertNull(fixture.status.getResult());
    }
}
