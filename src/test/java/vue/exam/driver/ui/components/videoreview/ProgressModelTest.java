/*
 * Sets up a ProgressModel over one RangeSet of two answer ranges and a title for the first item,
 * then attaches a media player from MediaPlayerInitializer with frames 10 to 200, opened on an
 * empty temporary file. It checks the milestone count, the lookup of the item at a frame, and the
 * next and previous boundaries reached from several current frames.
 */
package vue.exam.driver.ui.components.videoreview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.vue.mediaplayer.MediaPlayer;
import com.vue.mediaplayer.MediaPlayerInitializer;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import vue.exam.driver.control.items.RangeSet;

class ProgressModelTest {

    @Test
    void reviewStepsBetweenTheResponseMilestones() throws Exception {
        final RangeSet answers = new RangeSet("answers");
        // The two ranges are 40 to 80 for item1 and 120 to 160 for item2; only item1 has a title.
        answers.addRange(40, 80, "A", "item1");
        answers.addRange(120, 160, "B", "item2");
        final Map<String, String> titles = new HashMap<String, String>();
        titles.put("item1", "First answer");
        final ProgressModel model = new ProgressModel(Collections.singletonList(answers), titles, "review");

        // as the review dialog does: a player on the recorded medium, then its frames and milestones
        final MediaPlayerInitializer init = new MediaPlayerInitializer().autoPlayOff().setStartFrame(10).setEndFrame(200);
        final MediaPlayer player = init.makePlayer();
        model.setPlayer(player);
        final File medium = File.createTempFile("review", ".avi");
        medium.deleteOnExit();
        // The medium is opened before the model reads player info and milestones.
        init.initializeAndOpen(medium, medium.toURI().toString());
        model.loadPlayerInfo();
        model.loadMilestones();

        assertEquals(4, model.getMilestones().size());
        // Frame 50 lies in 40 to 80, so the item is item1, whose title is "First answer".
        assertEquals("First answer", model.titleOf(model.itemAt(50)));
        // Frame 100 falls between the two ranges, so there is no item.
        assertNull(model.itemAt(100));

        // From frame 50, inside the first range, the next boundary is 120, the start of the second
        // range, not 80, where the first range ends.
        final int[][] next = {{0, 10}, {10, 40}, {50, 120}, {100, 120}, {220, 249}};
        for (final int[] step : next) {
            player.setCurrentFrame(step[0]);
            // The message names the starting frame, so a failing step can be identified.
            assertEquals(step[1], model.getNextBoundary(), "next from frame " + step[0]);
        }
        // From frame 100 the previous boundary is 40, the start of the first range, and from 30 it
        // is 10, the player's start frame.
        final int[][] previous = {{5, 0}, {30, 10}, {100, 40}, {130, 120}};
        for (final int[] step : previous) {
            player.setCurrentFrame(step[0]);
            assertEquals(step[1], model.getPreviousBoundary(), "previous from frame " + step[0]);
        }
    }
}
