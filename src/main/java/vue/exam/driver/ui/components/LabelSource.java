package vue.exam.driver.ui.components;

/**
 * An input state that carries the label of a toggle button.
 */
public interface LabelSource extends InputState2 {

    /**
     * The label of the toggle button this state is about.
     */
    String getLabel();
}
