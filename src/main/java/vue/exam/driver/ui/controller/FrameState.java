package vue.exam.driver.ui.controller;

/**
 * Whether the delivery frame is shown and takes input.
 */
public class FrameState {
}
