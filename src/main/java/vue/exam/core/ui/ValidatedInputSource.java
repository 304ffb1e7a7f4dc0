package vue.exam.core.ui;

import javax.swing.JButton;

/**
 * A source of input that is validated when an option (a dialog button) is selected.
 */
public interface ValidatedInputSource {

    /**
     * Called when the option is selected.
     *
     * @param option the button of the option
     */
    void optionSelected(JButton option);

}
