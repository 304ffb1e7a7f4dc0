package vue.exam.driver.ui.components;

import javax.swing.JComponent;

import vue.exam.driver.ui.inputs.VideoResponseInput;

/**
 * Shows the responses a candidate gave while a video played.
 */
public interface ResponsePanel {

    /**
     * The Swing component that displays the responses.
     */
    JComponent getComponent();

    /**
     * Fills the panel from the responses held by the given input.
     */
    void showResponses(VideoResponseInput responseInput);
}
