package vue.exam.driver.state;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import vue.exam.core.state.ProgrammableStateMachine;
import vue.exam.driver.state.event.AdvanceEvent;

/**
 * The navigation machine as {@link StateMachineConfigurator} programs it, beside the delivery machine
 * as its configurator programs it, on a live delivery's registry ({@link MachineFixture}). With every
 * event name "" the first transition of the response validation and item-exit confirmation states has
 * no guard and leads back to READY.
 */
class NavigationStateMachineTest
{
    @TempDir
    File folder;

    private MachineFixture fixture;
    private ProgrammableStateMachine navigation;

    @BeforeEach
    void setUp() throws Exception
    {
        fixture = new MachineFixture(folder);
        navigation = fixture.navigation;
        // The delivery machine is started first and stands paused in the break, ready to receive
        // events the navigation machine hands on.
        fixture.delivery.start();
    }

    @AfterEach
    void tearDown()
    {
        fixture.close();
    }

    /** The advance is validated (no item is shown) and handed on, which the first transition takes back. */
    @Test
    void advanceGoesThroughResponseValidationBackToReady()
    {
        navigation.start();

        // fireEvent returns true once a transition has taken the event.
        assertTrue(navigation.fireEvent(new AdvanceEvent()));

        assertSame(DriverState.READY, navigation.getCurrentState());
        assertFalse(fixture.status().isBusy());
        // The pass re-enables timing, which the delivery's start left off.
        assertTrue(fixture.status().isTimingEnabled());
    }

    /** Item-exit confirmation is not reached; the section-exit confirmation, started in, hands on the advance. */
    @Test
    void confirmedExitHandsTheAdvanceToTheDeliveryMachine()
    {
        // The item-exit confirmation is not reached from READY here, so this state is entered
        // directly.
        navigation.setInitialState(DriverState.SECTION_EXIT_CONFIRMATION);
        navigation.start();

        assertTrue(navigation.fireEvent(new AdvanceEvent()));

        assertSame(DriverState.READY, navigation.getCurrentState());
        // The advance handed on does not take the delivery machine out of its pause.
        assertSame(SystemState.PausedState, fixture.delivery.getCurrentState());
        assertFalse(fixture.status().isExecuting());
    }
}
