package vue.exam.driver.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import vue.exam.core.state.Event;
import vue.exam.core.state.ProgrammableStateMachine;
import vue.exam.driver.DeliveryResult;
import vue.exam.driver.control.providers.audit.AuditProvider;
import vue.exam.driver.control.sequencing.SequencerAction;
import vue.exam.driver.persistence.ActivateReviewTiming;
import vue.exam.driver.persistence.ActivateSectionTiming;
import vue.exam.driver.persistence.ConsumeDurationAdjustmentPool;
import vue.exam.driver.persistence.EvaluateAllJournalItemEntries;
import vue.exam.driver.persistence.HideEndDialog;
import vue.exam.driver.persistence.NotifyShutDownInitiated;
import vue.exam.driver.persistence.PrintTransaction;
import vue.exam.driver.persistence.SetEvaluationPoint;
import vue.exam.driver.persistence.ShowEndDialog;
import vue.exam.driver.persistence.WriteResults;
import vue.exam.driver.ui.frame.DeliveryFrame;

/**
 * The delivery machine as {@link DeliveryStateMachineConfigurator} programs it, on a
 * scripted sequencer.
 */
class DeliveryStateMachineTest
{
    private static final int ADVANCE = 12;

    private final ProgrammableStateMachine delivery = new ProgrammableStateMachine();
    private final MachineFixture fixture = new MachineFixture(delivery);
    private final TestFrame frame = new TestFrame();
    private String[] originalNames;

    @BeforeEach
    void setUp() throws Exception
    {
        originalNames = MachineFixture.nameEvents(DeliveryStateMachineConfigurator.class, "strings", "d", ADVANCE);
        fixture.transactions.addPart(DeliveryFrame.class, frame);
        fixture.transactions.addPart(AuditProvider.class, (AuditProvider) java.lang.reflect.Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[] { AuditProvider.class }, (proxy, method, args) -> {
                fixture.trace.add("audit " + args[0]);
                return null;
            }));
        fixture.recordExecutions(ActivateSectionTiming.class, ActivateReviewTiming.class,
            ConsumeDurationAdjustmentPool.class, ShowEndDialog.class, HideEndDialog.class, SetEvaluationPoint.class,
            EvaluateAllJournalItemEntries.class, WriteResults.class, NotifyShutDownInitiated.class,
            PrintTransaction.class);
        new DeliveryStateMachineConfigurator(fixture.guards, fixture.actions).configure(delivery);
    }

    @AfterEach
    void tearDown() throws Exception
    {
        MachineFixture.restoreEvents(DeliveryStateMachineConfigurator.class, "strings", originalNames);
        frame.getFrame().dispose();
    }

    @Test
    void startShowsAnItemTakesABreakAndComesBackThenAdvancesToReview()
    {
        fixture.sequence.addAll(Arrays.asList(SequencerAction.SHOW_ITEM, SequencerAction.SHOW_ITEM,
            SequencerAction.BEGIN_UNTIMED_REVIEW, SequencerAction.SCORE));

        delivery.start();

        assertSame(SystemState.StartedState, delivery.getCurrentState());
        assertEquals(0, fixture.cursor);
        assertTrue(frame.opened);
        assertTrue(frame.getFrame().isVisible());
        assertTrue(fixture.status.isTimingEnabled());
        assertEquals(Arrays.asList("next", "ActivateSectionTiming", "ConsumeDurationAdjustmentPool"), fixture.trace);
        assertEquals(Arrays.asList("AdvanceSequencer", "MakeDeliveryFrame", "ShowDeliveryFrame",
            "ActivateSectionTiming", "ConsumeDurationAdjustmentPool"), fixture.loggedTransactions());

        fixture.breakCheckEvents.add("d20");
        delivery.fireEvent(new Event("d0"));

        assertSame(SystemState.PausedState, delivery.getCurrentState());
        assertFalse(frame.getFrame().isVisible());
        assertFalse(fixture.status.isTimingEnabled());

        fixture.breakCheckEvents.add("d28");
        delivery.fireEvent(new Event("d17"));

        assertSame(SystemState.StartedState, delivery.getCurrentState());
        assertTrue(frame.getFrame().isVisible());
        assertEquals(0, fixture.cursor);

        delivery.fireEvent(new vue.exam.driver.state.event.AdvanceEvent());

        assertSame(SystemState.StartedState, delivery.getCurrentState());
        assertEquals(1, fixture.cursor);

        delivery.fireEvent(new vue.exam.driver.state.event.AdvanceEvent());

        assertSame(SystemState.TimedReviewState, delivery.getCurrentState());
        assertEquals(2, fixture.cursor);
        assertTrue(fixture.trace.contains("ActivateReviewTiming"));
        assertEquals(SystemState.TimedReviewState.getId(), fixture.status.getStateHistory());
    }

    @Test
    void endOfAssessmentClosesDownRunningTheEndTransactionsInOrder()
    {
        fixture.sequence.addAll(Arrays.asList(SequencerAction.SHOW_ITEM, SequencerAction.SHOW_ITEM,
            SequencerAction.SCORE, SequencerAction.END_SEQUENCE));
        delivery.start();
        final int logged = fixture.loggedTransactions().size();

        fixture.endAssessmentConfirmed = true;
        delivery.fireEvent(new Event("d3"));

        assertSame(SystemState.ClosingDownState, delivery.getCurrentState());
        assertEquals(DeliveryResult.DELIVERY_COMPLETED, fixture.status.getResult());
        assertEquals(2, fixture.cursor);
        assertTrue(frame.closed);
        assertEquals(Arrays.asList("HideDeliveryFrame", "AdvanceSequencer", "HideDeliveryFrame", "AdvanceSequencer",
            "ShowEndDialog", "SetEvaluationPoint", "EvaluateAllJournalItemEntries", "AuditTransaction",
            "WriteResults", "NotifyShutDownInitiated", "ReleaseDeliveryFrame", "PrintTransaction",
            "HideEndDialog", "Shutdown"),
            fixture.loggedTransactions().subList(logged, fixture.loggedTransactions().size()));
    }

    /** A delivery frame that records being opened and closed instead of laying out its panels. */
    private static final class TestFrame extends DeliveryFrame
    {
        boolean opened;
        boolean closed;

        TestFrame()
        {
            super(null, null, Collections.emptyList());
        }

        @Override
        public void open()
        {
            opened = true;
            getFrame().setVisible(true);
        }

        @Override
        public void close()
        {
            closed = true;
            getFrame().dispose();
        }
    }
}
