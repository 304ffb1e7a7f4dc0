package vue.exam.driver.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import vue.exam.core.state.ProgrammableStateMachine;
import vue.exam.driver.control.providers.LiveTree;
import vue.exam.driver.control.providers.audit.AuditProvider;
import vue.exam.driver.control.providers.timing.TimingInterval;
import vue.exam.driver.control.providers.timing.TimingMode;
import vue.exam.driver.control.providers.timing.TimingProvider;
import vue.exam.driver.persistence.AdvanceSequencer;
import vue.exam.driver.state.event.AdvanceEvent;
import vue.exam.driver.ui.controllers.ChangeNotifier;

/**
 * The delivery machine as {@link DeliveryStateMachineConfigurator} programs it, on a live delivery's
 * registry ({@link MachineFixture}). With every event name "" the first transition of the startup,
 * break check, item, review and paused states has no guard and is always taken: from the start or the
 * item state the machine goes through the break check, which hands the event on, to a break.
 */
class DeliveryStateMachineTest
{
    @TempDir
    File folder;

    private MachineFixture fixture;
    private ProgrammableStateMachine delivery;

    @BeforeEach
    void setUp() throws Exception
    {
        fixture = new MachineFixture(folder);
        delivery = fixture.delivery;
    }

    @AfterEach
    void tearDown()
    {
        fixture.close();
    }

    @Test
    void startGoesThroughTheBreakCheckToABreak()
    {
        // Started from its initial state, the machine runs startup, then the break check, then the
        // paused state, all on unguarded first transitions, with no event fired.
        delivery.start();

        assertSame(SystemState.PausedState, delivery.getCurrentState());
        // The history holds only the started state's id. Passing through the break check and into
        // the pause adds nothing to it.
        assertEquals(SystemState.StartedState.getId(), fixture.status().getStateHistory());
        assertFalse(fixture.status().isTimingEnabled());
        assertFalse(fixture.frame.getFrame().isVisible());
        // The break commits exactly one transaction, the one hiding the frame, so the frame is
        // invisible and timing stays off.
        assertEquals(Arrays.asList("HideDeliveryFrame"), fixture.logged());
    }

    /**
     * The item state, at the beginning of the sequence, times its position, writes the results so far, lays out the
     * frame panel and, left for the break, saves the responses and audits the item's exit; the break pauses the time.
     */
    @Test
    void theItemStateTimesItsPositionAndTheBreakPausesIt()
    {
        // One advance puts the sequencer at the beginning of the sequence, the position the item
        // state times.
        fixture.system.commit(new AdvanceSequencer());
        // The flag is an array so the listener lambda can set it; a local boolean would have to be
        // effectively final.
        final boolean[] saved = new boolean[1];
        ((ChangeNotifier) fixture.registry.getBean("changeNotifier")).addListener(() -> saved[0] = true);
        // Beginning in the started state skips startup, so the item state's entry actions run on
        // start.
        delivery.setInitialState(SystemState.StartedState);
        delivery.start();

        final TimingProvider timing = fixture.root.getProvider(TimingProvider.class);
        assertTrue(timing.isActive() && fixture.status().isTimingEnabled());
        assertEquals(TimingMode.SECTION_TIMING, timing.getTimingMode());
        assertTrue(new File(folder, "results.xo").isFile());
        assertEquals(Arrays.asList("layoutPanel"), fixture.layouts);

        // The advance takes the item state's unguarded first transition, and the break check hands
        // it on into the pause.
        delivery.fireEvent(new AdvanceEvent());

        assertSame(SystemState.PausedState, delivery.getCurrentState());
        // The first interval is paused, not expired: leaving for a break keeps the section's time.
        assertEquals(TimingInterval.State.PAUSED, timing.getIntervals().get(0).getState());
        assertTrue(saved[0]);
        assertEquals(Arrays.asList(AuditProvider.AuditEvent.ITEM_EXIT),
            ((LiveTree.Audited) fixture.root.getProvider(AuditProvider.class)).events);
    }
}
