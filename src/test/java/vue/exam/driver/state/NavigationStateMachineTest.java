package vue.exam.driver.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import vue.exam.core.state.ProgrammableStateMachine;
import vue.exam.driver.state.action.ActionID;
import vue.exam.driver.state.event.AdvanceEvent;

/**
 * The navigation machine as {@link StateMachineConfigurator} programs it, beside the
 * delivery machine as its configurator programs it, resting in the break check after
 * its start. With every event name "" the first transition of the response validation
 * and item-exit confirmation states has no guard and leads back to READY.
 */
class NavigationStateMachineTest
{
    private final MachineFixture fixture = new MachineFixture();
    private final ProgrammableStateMachine navigation = fixture.navigation;

    @BeforeEach
    void setUp()
    {
        fixture.delivery.start();
        fixture.performed.clear();
    }

    @AfterEach
    void tearDown()
    {
        fixture.frame.getFrame().dispose();
    }

    @Test
    void advanceGoesThroughResponseValidationBackToReady()
    {
        navigation.start();

        assertTrue(navigation.fireEvent(new AdvanceEvent()));

        assertSame(DriverState.RESPONSE_VALIDATION, navigation.getCurrentState());
        assertEquals(Arrays.asList(ActionID.SAVE_RESPONSES_CONTROLLER_ACTION, ActionID.RESPONSE_VALIDATION_ACTION),
            fixture.performed);
        assertTrue(fixture.status.isBusy());

        assertTrue(navigation.fireEvent(new AdvanceEvent()));

        assertSame(DriverState.READY, navigation.getCurrentState());
        assertEquals(ActionID.DISPLAY_INFORMATION_DIALOG_ACTION, fixture.performed.get(2));
        assertFalse(fixture.status.isBusy());
        assertSame(SystemState.BreakCheckState, fixture.delivery.getCurrentState());
    }

    /** Item-exit confirmation is not reached; the section-exit confirmation, started in, hands on the advance. */
    @Test
    void confirmedExitHandsTheAdvanceToTheDeliveryMachine()
    {
        navigation.setInitialState(DriverState.SECTION_EXIT_CONFIRMATION);
        navigation.start();

        assertTrue(navigation.fireEvent(new AdvanceEvent()));

        assertSame(DriverState.READY, navigation.getCurrentState());
        assertSame(SystemState.PausedState, fixture.delivery.getCurrentState());
        assertEquals(Arrays.asList(ActionID.SECTION_EXIT_CONFIRMATION_ACTION, ActionID.CANCEL_ACCOMMODATION_ACTION,
            ActionID.HIDE_ALL_DIALOGS_ACTION, ActionID.HIDE_CURRENT_ITEM_ACTION), fixture.performed.subList(0, 4));
        assertEquals(Arrays.asList("HideDeliveryFrame"), fixture.logged());
        assertFalse(fixture.status.isExecuting());
    }

    @Test
    void advanceTheDeliveryMachineCannotTakeDuringABreakKeepsReady()
    {
        fixture.delivery.fireEvent(new AdvanceEvent());
        fixture.delivery.setEnabled(false);
        navigation.start();
        fixture.performed.clear();

        assertTrue(navigation.fireEvent(new AdvanceEvent()));

        assertSame(DriverState.READY, navigation.getCurrentState());
        assertTrue(fixture.performed.isEmpty());
        assertSame(SystemState.PausedState, fixture.delivery.getCurrentState());
    }
}
