/*
 * Builds a live delivery with MachineFixture and replaces the root's position sequence with the
 * item sequences of its two sections. It then moves the sequencer by committing AdvanceSequencer
 * transactions to the transactional system. One test peeks past the only item of S1 and checks
 * that a break detector for the second section accepts the next advance. The other steps back from
 * S2 and checks that re-enabling item input reaches the item shown.
 */
package vue.exam.driver.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import vue.exam.driver.breaks.BreakDetector;
import vue.exam.driver.breaks.SectionBreakSpec;
import vue.exam.driver.breaks.SectionBreakTrigger;
import vue.exam.driver.control.providers.LiveTree;
import vue.exam.driver.control.sequencing.EntryPosition;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.SequencerAction;
import vue.exam.driver.control.sequencing.SequencerStack;
import vue.exam.driver.init.BeanType;
import vue.exam.driver.persistence.AdvanceSequencer;
import vue.exam.driver.state.event.AdvanceEvent;

/** The sequencer's look-ahead over the item sequences of two breakable sections ({@link LiveTree#itemSequence}). */
class SequenceLookAheadTest
{
    @Test
    void theLastItemOfASectionLooksAheadToTheNextWhereABreakIsDetected(@TempDir File folder) throws Exception
    {
        MachineFixture fixture = new MachineFixture(folder);
        // The advances below walk this sequence, not the positions the fixture set up.
        LiveTree.positions(fixture.root).sequence =
            LiveTree.itemSequence(fixture.root, fixture.first, fixture.second);
        SequencerStack sequencer = (SequencerStack) fixture.bean(BeanType.SEQUENCER_STACK);
        // Both advances go in one commit; the assertion that follows shows they reach S1's item.
        fixture.system.commit(new AdvanceSequencer(), new AdvanceSequencer());

        assertSame(fixture.first, sequencer.getCurrentProvider());
        EntryPosition next = sequencer.peekNext();
        assertSame(fixture.second, next.getProviderNode(), "the only item of S1 is its last");
        // The look-ahead crosses the section boundary and still reports S2's first position as an
        // item to show.
        assertEquals(SequencerAction.SHOW_ITEM, next.getAction());

        // The spec is named break and is triggered AT_START; with S1's name added, the detector is
        // asked about an advance taken from S1's last item.
        BreakDetector detector = new BreakDetector(sequencer, new SectionBreakSpec("break", 2, SectionBreakTrigger.AT_START));
        detector.addName(fixture.first.getName());
        assertTrue(detector.accepts(new AdvanceEvent()), "at the start of the second breakable section");
        // close disposes the fixture's frame and closes the registry; it is skipped if an
        // assertion fails first.
        fixture.close();
    }

    @Test
    void steppingBackFromASectionWhoseInputIsDisabledFreesTheItemsInput(@TempDir File folder) throws Exception
    {
        MachineFixture fixture = new MachineFixture(folder);
        LiveTree.positions(fixture.root).sequence =
            LiveTree.itemSequence(fixture.root, fixture.first, fixture.second);
        SequencerStack sequencer = (SequencerStack) fixture.bean(BeanType.SEQUENCER_STACK);
        // A third advance moves the sequencer on to S2.
        fixture.system.commit(new AdvanceSequencer(), new AdvanceSequencer(), new AdvanceSequencer());
        assertSame(fixture.second, sequencer.getCurrentProvider(), "S2, whose input is disabled");

        sequencer.previous();
        assertSame(fixture.first, sequencer.getCurrentProvider());
        // Clearing first means only the call below is recorded, not the calls made while the items
        // were shown.
        fixture.inputEnabled.clear();
        sequencer.setItemInputEnabled(true);
        // Exactly one call, with input enabled, reached the item proxy of S1.
        assertEquals(Arrays.asList(Boolean.TRUE), fixture.inputEnabled);
        assertTrue(((ItemJournalEntry) sequencer.getCurrentEntry()).getObjectives().isEmpty(), "Q1 links no objective");
        fixture.close();
    }
}
