// Stand-in for the bridge to a legacy COM item: the item's own content runs in an ActiveX host through the
// Windows COM bridge (com.inzoom, a stand-in itself), and no COM content runs here; this keeps the input the
// item reports and gives it back, as the bridge would.
package vue.exam.driver.ui.components.legacyexternalitem.com;

import javax.swing.JComponent;

import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.ui.inputs.ExternalItemInput;
import vue.exam.driver.ui.inputs.InputDescriptor;

/**
 * The input of a legacy COM item: a response set is reported as the item's input to its host component; the
 * correct response is the one the item last reported.
 */
public final class ComItemInput implements ComInputDelegate {

    /**
     * Replaced as a whole on each change and never edited in place, so a reader under the lock
     * sees one consistent input.
     */
    private ExternalItemInput input;
    private ComItemHost host;
    private JComponent hostComponent;

    /**
     * @param initialResponse the response the item starts with, or null
     */
    public ComItemInput(String initialResponse) {
        // Starts skipped and unscored, with no correct response. Until setInput supplies a correct
        // response, setResponse never marks a response correct.
        input = new ExternalItemInput(initialResponse, false, InputState.SKIPPED, null, 0.0f, null);
    }

    @Override
    public synchronized InputDescriptor getInput() {
        return input;
    }

    @Override
    public synchronized void setInput(InputDescriptor input) {
        // Only ExternalItemInput is accepted; any other descriptor type throws ClassCastException.
        this.input = (ExternalItemInput) input;
    }

    /** Reports the response as the item's input: complete unless empty, correct when it is the correct one. */
    @Override
    public synchronized void setResponse(String response) {
        // A null or empty response is skipped and scores 0.
        final boolean given = response != null && !response.isEmpty();
        final boolean correct = given && response.equals(input.getCorrectResponse());
        // State data and the correct response carry over. An exact match scores 1.0: with correct
        // response "B", "B" gives COMPLETE and 1.0, "b" gives COMPLETE and 0.0.
        input = new ExternalItemInput(response, correct, given ? InputState.COMPLETE : InputState.SKIPPED,
                input.getStateData(), correct ? 1.0f : 0.0f, input.getCorrectResponse());
        // The host is told only after the new input is stored; after dispose, responses are kept
        // but not reported.
        if (host != null) {
            host.applyInputLater(input);
        }
    } // setResponse

    @Override
    public synchronized float getScore() {
        return input.getRawScore();
    }

    /** The item is viewed once it is shown in its host component. */
    @Override
    public synchronized boolean isCompletelyViewed() {
        return hostComponent != null;
    }

    @Override
    public synchronized void selectCorrectResponses() {
        // With no correct response this sets null, which leaves the item skipped.
        setResponse(input.getCorrectResponse());
    }

    /** No choice is fixed: the response is cleared. */
    @Override
    public synchronized void selectFixedChoices() {
        setResponse("");
    }

    @Override
    public synchronized void setHost(ComItemHost host) {
        this.host = host;
    }

    @Override
    public synchronized void setHostComponent(JComponent component) {
        this.hostComponent = component;
    }

    @Override
    public synchronized void dispose() {
        // Also makes isCompletelyViewed false again.
        host = null;
        hostComponent = null;
    }
}
