package vue.exam.driver.ui.components.legacyexternalitem.com;

import javax.swing.JComponent;

import vue.exam.driver.ui.inputs.InputDescriptor;

/**
 * The inputs of a legacy COM item: its response, score and view state, and the component hosting it.
 */
public interface ComInputDelegate {

    InputDescriptor getInput();

    void setInput(InputDescriptor input);

    void setResponse(String response);

    float getScore();

    boolean isCompletelyViewed();

    void selectCorrectResponses();

    void selectFixedChoices();

    void setHost(ComItemHost host);

    void setHostComponent(JComponent component);

    /**
     * Ends the link to the host and its component; setHost and setHostComponent must be called
     * again before reuse.
     */
    void dispose();
}
