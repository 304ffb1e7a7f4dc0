package vue.exam.driver.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import vue.exam.core.state.Action;
import vue.exam.core.state.Event;
import vue.exam.core.state.ProgrammableStateMachine;
import vue.exam.core.state.State;
import vue.exam.core.state.StateMachine;
import vue.exam.driver.control.sequencing.SequencerAction;
import vue.exam.driver.state.event.AdvanceEvent;

/**
 * The navigation machine as {@link StateMachineConfigurator} programs it, handing its
 * events to a delivery machine that takes every advance.
 */
class NavigationStateMachineTest
{
    private static final int ADVANCE = 13;

    private final List<Event> handedToDelivery = new ArrayList<Event>();
    private final ProgrammableStateMachine delivery = new ProgrammableStateMachine();
    private final ProgrammableStateMachine navigation = new ProgrammableStateMachine();
    private MachineFixture fixture;
    private String[] originalNames;

    @BeforeEach
    void setUp() throws Exception
    {
        originalNames = MachineFixture.nameEvents(StateMachineConfigurator.class, "STRINGS", "n", ADVANCE);
        final State item = new State(0, "item");
        delivery.addState(item, Action.NONE, Action.NONE, Action.NONE);
        delivery.addInternalTransition(item, "", null, new Action[] { new Action()
        {
            @Override
            public void execute(final StateMachine machine, final Event event)
            {
                handedToDelivery.add(event);
            }
        } });
        delivery.setInitialState(item);
        delivery.start();

        fixture = new MachineFixture(delivery);
        fixture.sequence.addAll(Arrays.asList(SequencerAction.SHOW_ITEM, SequencerAction.SHOW_ITEM));
        fixture.cursor = 0;
        new StateMachineConfigurator(fixture.guards, fixture.actions).configure(navigation);
        navigation.start();
    }

    @AfterEach
    void tearDown() throws Exception
    {
        MachineFixture.restoreEvents(StateMachineConfigurator.class, "STRINGS", originalNames);
    }

    @Test
    void advanceGoesThroughValidationAndExitConfirmationToTheDeliveryMachine()
    {
        assertSame(DriverState.READY, navigation.getCurrentState());

        assertTrue(navigation.fireEvent(new AdvanceEvent()));

        assertEquals(Arrays.asList("RESPONSE_VALIDATION_ACTION", "ITEM_EXIT_CONFIRMATION_ACTION"), fixture.trace);
        assertSame(DriverState.READY, navigation.getCurrentState());
        assertEquals(1, handedToDelivery.size());
        assertTrue(handedToDelivery.get(0) instanceof AdvanceEvent);
        assertTrue(fixture.status.isTimingEnabled());
        assertFalse(fixture.status.isExecuting());
    }

    @Test
    void advanceTheDeliveryMachineCannotTakeKeepsTheState()
    {
        delivery.setEnabled(false);

        assertFalse(navigation.fireEvent(new AdvanceEvent()));

        assertSame(DriverState.READY, navigation.getCurrentState());
        assertTrue(fixture.trace.isEmpty());
        assertTrue(handedToDelivery.isEmpty());
    }
}
