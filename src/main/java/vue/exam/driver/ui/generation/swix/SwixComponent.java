package vue.exam.driver.ui.generation.swix;

import org.swixml.Factory;

import vue.exam.driver.ui.frame.FramePanel;

/**
 * A panel of the delivery frame that the swixml layout places by its tag name; it is its own swixml factory.
 */
public interface SwixComponent extends Factory, FramePanel {

    /**
     * SwixFactory registers this component under this tag as the tag's factory.
     */
    String getTagName();
}
