package vue.exam.driver.ui;

import vue.exam.driver.ui.components.ContentBlock;

/**
 * A page shown on its own is viewed completely once all of it was displayed.
 */
public class SimpleViewStrategy implements ViewCompletelyStrategy {

    private ContentBlock page;

    public SimpleViewStrategy(final ContentBlock page) {
        this.page = page;
    }

    @Override
    public boolean isCompletelyViewed() {
        // After release this always returns false.
        return page != null && page.isFullyDisplayed();
    }

    @Override
    public void release() {
        // Dropping the page lets it be collected.
        page = null;
    }
}
