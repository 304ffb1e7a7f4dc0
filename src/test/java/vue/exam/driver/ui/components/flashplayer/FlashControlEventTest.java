/*
 * Registers a recording listener on a FlashControl, then fires events through the StandInControl
 * that lookup returns for the control's COM pointer, and checks which events reach the listener
 * and in what order. A second test checks the method-call text a SetStateRequest builds and how
 * GetScoreRequest turns an answer into an ExternalScore or refuses it.
 */
package vue.exam.driver.ui.components.flashplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.inzoom.comjni.StandInControl;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.GetScoreRequest;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.SetStateRequest;
import vue.exam.driver.ui.components.legacyexternalitem.score.ExternalScore;

class FlashControlEventTest {

    /** Records the events it receives. */
    static final class Recorder implements FlashPlayerEventListener {
        /**
         * Entries are kept in call order, so one list comparison checks both which events arrived
         * and their order.
         */
        final List<String> events = new ArrayList<String>();
        public void onReadyStateChange(int newState) { events.add("ready " + newState); }
        public void onProgress(int percentDone) { events.add("progress " + percentDone); }
        /**
         * Command and arguments are joined with "/", so "SetScore" with "1;true" is recorded as
         * "SetScore/1;true".
         */
        public void fSCommand(String command, String args) { events.add(command + "/" + args); }
        public void flashCall(String request) { events.add("call " + request); }
    }

    @Test
    void controlEventsReachTheListenerThroughTheSinkInArgumentOrder() throws Exception {
        FlashControl control = new FlashControl();
        Recorder recorder = new Recorder();
        control.addListener(recorder);
        StandInControl standIn = StandInControl.lookup(control.getComPtr());

        standIn.fireEvent(150, "SetScore", "1;true");
        standIn.fireEvent(-609, 4);
        // The listener is removed before the third event, so that event must not reach it.
        control.removeListener(recorder);
        standIn.fireEvent(197, "ignored");

        // Only the two events fired while the listener was registered are expected, in firing
        // order.
        assertEquals(List.of("SetScore/1;true", "ready 4"), recorder.events);
    }

    @Test
    void requestIsSentAsAMethodCallAndItsAnswerBecomesAScore() {
        // The argument is wrapped in double quotes, and its own quote is escaped with a backslash:
        // a"b becomes SetState("a\"b").
        assertEquals("SetState(\"a\\\"b\")", new SetStateRequest("a\"b").toMethodCall());
        // The answer "2.5;true" gives a raw score of 2.5 and correct true.
        ExternalScore score = new GetScoreRequest().parseResponse("2.5;true");
        assertEquals(2.5f, score.getRawScore());
        assertEquals(true, score.isCorrect());
        // An answer without that score form is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new GetScoreRequest().parseResponse("done"));
    }
}
