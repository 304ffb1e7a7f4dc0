package vue.exam.driver.ui.components.videoreview;

/**
 * Formats one detail of the video review at a frame (the item title, its code, its frames...).
 */
interface TextFormatter {

    /**
     * Returns the text of the detail as it stands at the given frame.
     */
    String format(int frame);
}
