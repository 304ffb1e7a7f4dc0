package vue.exam.driver.ui.components;

/**
 * The component resolver used to render rich text into an image: embedded components are drawn as
 * {@link DefaultLineMeasurer} draws them.
 */
class DefaultComponentRenderer extends DefaultLineMeasurer {
}
