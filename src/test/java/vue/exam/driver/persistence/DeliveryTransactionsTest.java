/*
 * Before each test a live delivery registry is built in a temporary folder, and its transactional
 * system, sequencer stack and the root's first section are taken from it, with four positions
 * appended to the root's sequence. Each test commits transactions through that system, then checks
 * what they changed: the sequencer's entries and levels, the section's timing intervals, the
 * driver status or the end dialog. The order test reads back the transaction log to confirm that
 * commits are recorded in the order given, including the order of several transactions passed in
 * one call.
 */
package vue.exam.driver.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.GenericApplicationContext;

import vue.exam.core.persistence.TransactionLog;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.DeliveryResult;
import vue.exam.driver.control.providers.LiveTree;
import vue.exam.driver.control.providers.NodeFactory;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.timing.TimingInterval;
import vue.exam.driver.control.providers.timing.TimingMode;
import vue.exam.driver.control.providers.timing.TimingProvider;
import vue.exam.driver.control.sequencing.EntryPosition;
import vue.exam.driver.control.sequencing.SequencerAction;
import vue.exam.driver.control.sequencing.SequencerStack;
import vue.exam.driver.init.BeanType;
import vue.exam.driver.state.DriverStatus;
import vue.exam.driver.ui.dialog.StatusDialog;

/**
 * Transactions committed on the transactional system of a live delivery's registry, its provider tree built as
 * {@link LiveTree} says, act on the parts the registry hands the system. The root's sequence is its beginning, an
 * untimed and a timed review of the first section, the score, the end.
 */
class DeliveryTransactionsTest
{
    @TempDir
    File folder;

    /**
     * Rebuilt for each test, so no test sees another's sequencer position, timing or log.
     */
    private GenericApplicationContext registry;
    private TransactionalSystem system;
    private SequencerStack sequencer;
    private ProviderNode section;

    @BeforeEach
    void makeRegistry()
    {
        registry = LiveTree.make(folder);
        system = (TransactionalSystem) bean(BeanType.TRANSACTIONAL_SYSTEM);
        sequencer = (SequencerStack) bean(BeanType.SEQUENCER_STACK);
        ProviderNode root = ((ProviderContext) bean(BeanType.ASSESSMENT)).getRootNode();
        // Resolved through the loader so that the node is the instance the sequencer later
        // reports; the later assertSame on the current provider depends on this identity.
        section = ((NodeFactory) bean(BeanType.LOADER)).resolve(root, root.getNode().getChildren().get(0));
        // These positions follow the sequence's beginning, so the first advance lands on
        // BEGIN_SEQUENCE and the second on the untimed review.
        LiveTree.positions(root).positions.addAll(Arrays.asList(
                new EntryPosition(section, SequencerAction.BEGIN_UNTIMED_REVIEW),
                new EntryPosition(section, SequencerAction.BEGIN_TIMED_REVIEW),
                new EntryPosition(root, SequencerAction.SCORE), new EntryPosition(root, SequencerAction.END_SEQUENCE)));
    }

    /**
     * Looks a part up by the registry name its bean type gives.
     */
    private Object bean(final BeanType type)
    {
        return registry.getBean(type.getName());
    }

    private SequencerAction current()
    {
        return sequencer.getCurrentEntry().getAction();
    }

    @Test
    void theSequencerStartsAdvancesRetreatsAndRunsAReviewUntilRestored()
    {
        system.commit(new AdvanceSequencer());
        assertEquals(SequencerAction.BEGIN_SEQUENCE, current());
        system.commit(new AdvanceSequencer());
        assertEquals(SequencerAction.BEGIN_UNTIMED_REVIEW, current());
        assertSame(section, sequencer.getCurrentProvider());

        // Taking SCORE as its argument, this advance moves one step to the timed review, and SCORE
        // is the entry after it, as peekNext shows.
        system.commit(new AdvanceSequencer(SequencerAction.SCORE));
        assertEquals(SequencerAction.BEGIN_TIMED_REVIEW, current());
        assertEquals(SequencerAction.SCORE, sequencer.peekNext().getAction());

        // Opens a second, journaled level on the stack.
        system.commit(new ReviewIncomplete());
        assertTrue(sequencer.hasMultiple() && sequencer.isJournaled());
        // Restoring drops that level, and the retreat then steps back from the timed to the
        // untimed review.
        system.commit(new RestoreSequencer(), new RetreatSequencer());
        assertFalse(sequencer.hasMultiple());
        assertEquals(SequencerAction.BEGIN_UNTIMED_REVIEW, current());
        assertEquals(Arrays.asList("AdvanceSequencer", "AdvanceSequencer", "AdvanceSequencer[SCORE]", "ReviewIncomplete",
                "RestoreSequencer", "RetreatSequencer"), logged());
    }

    /** The section's timing starts; its review's timing ends it and starts in the review's mode. */
    @Test
    void theSectionTimingStartsAndTheReviewTimingTakesItsPlace()
    {
        // Two advances reach the section's untimed review before its timing is activated.
        system.commit(new AdvanceSequencer(), new AdvanceSequencer(), new ActivateSectionTiming(),
                new ConsumeDurationAdjustmentPool());
        TimingProvider timing = section.getProvider(TimingProvider.class);
        assertTrue(timing.isActive() && timing.isTimed());
        assertEquals(TimingMode.SECTION_TIMING, timing.getTimingMode());

        // The second activation adds no interval, so the list holds only the section's interval
        // and the review's.
        system.commit(new ActivateSectionTiming(), new AdvanceSequencer(), new ActivateReviewTiming());

        List<TimingInterval> intervals = timing.getIntervals();
        assertEquals(2, intervals.size(), "activated once for the section");
        // The review timing ends the section's interval, leaving the second interval active in
        // pre-score review mode.
        assertEquals(TimingInterval.State.ENDED, intervals.get(0).getState());
        assertEquals(TimingMode.PRE_SCORE_REVIEW_TIMING, intervals.get(1).getType());
        assertTrue(timing.isActive());
    }

    @Test
    void theSinglePartsOfTheRegistryTakeTheirTransactions()
    {
        // The shutdown's result is recorded on the driver status bean, which is read back under
        // its own name.
        system.commit(new NotifyShutDownInitiated(DeliveryResult.DELIVERY_COMPLETED),
                new Shutdown(DeliveryResult.DELIVERY_COMPLETED));

        assertEquals(DeliveryResult.DELIVERY_COMPLETED, ((DriverStatus) registry.getBean("driverStatus")).getResult());
    }

    /** The end dialog shows the message of the delivery's resources while the delivery ends. */
    @Test
    void theEndDialogIsShownAndHiddenByItsTransactions()
    {
        system.commit(new ShowEndDialog());
        StatusDialog dialog = (StatusDialog) registry.getBean("endDialog");
        assertTrue(dialog.isVisible());
        // The label at index 0 of the content pane carries the message taken from the delivery's
        // resources.
        assertEquals("The exam has ended. Please wait while your results are saved.",
                ((JLabel) dialog.getContentPane().getComponent(0)).getText());

        system.commit(new HideEndDialog());
        assertFalse(dialog.isVisible());
        // Disposed because the dialog is a real window that would otherwise outlive the test.
        dialog.dispose();
    }

    private List<String> logged()
    {
        List<String> names = new ArrayList<String>();
        for (TransactionLog.Entry entry : system.getLog().getEntries())
        {
            // Each name is the transaction's toString, which for an advance toward a target adds
            // the action in brackets, as in AdvanceSequencer[SCORE].
            names.add(entry.getTransaction().toString());
        }
        return names;
    }
}
