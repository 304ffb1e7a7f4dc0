package vue.exam.driver.ui;

import vue.exam.driver.ui.components.ContentBlock;

/**
 * Told when a content block of the page is shown.
 */
public interface BlockListener {

    /**
     * Called outside the tracker's lock, once each time a block becomes shown.
     */
    void blockShown(ContentBlock block);
}
