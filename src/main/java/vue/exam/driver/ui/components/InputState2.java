package vue.exam.driver.ui.components;

/**
 * A notification of a changed input state, handed to the input components of a page.
 */
public interface InputState2 {
}
