/*
 * Wraps a content page's view in a scroll pane and tracks whether the page has to be viewed
 * completely. The title is the page's title, or its page name when the title is empty. A
 * view-completely strategy must be created with createViewCompletelyStrategy before
 * isCompletelyViewed is called. release frees the page and the strategy and clears the strategy
 * field.
 */
package vue.exam.driver.ui.dialog;

import com.vue.util.Validator;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import vue.exam.core.content.AttributeKey;
import vue.exam.driver.accessibility.FocusCycleConfigurator;
import vue.exam.driver.ui.SimpleViewStrategy;
import vue.exam.driver.ui.TabbedViewStrategy;
import vue.exam.driver.ui.ViewCompletelyStrategy;
import vue.exam.driver.ui.components.ContentBlock;

/**
 * Implementation of a scrollable panel.
 */
public class Tab extends JScrollPane {

    /** The default serial version UID for this object. */
    static final long serialVersionUID = 8514773311809146056L;
    private final ContentBlock page;
    private final String title;
    private boolean isViewRequired;
    private ViewCompletelyStrategy viewCompletelyStrategy;

    public Tab(final ContentBlock page) {
        super(page.getView());

        // Example: a page with an empty title and page name "Intro" gets the title "Intro".
        // getTitle() must not return null, because isEmpty() is called on it.
        title = (page.getTitle().isEmpty()) ? page.getPageName() : page.getTitle();

        this.page = page;
        isViewRequired = false;

        // When the attribute is absent, isViewRequired stays false. A value that is not a Boolean
        // fails the cast with a ClassCastException.
        final Boolean viewExhibitsCompletely =
            (Boolean) page.getContent().getAttribute(AttributeKey.VIEW_EXHIBITS_COMPLETELY);

        if (null != viewExhibitsCompletely) {
            isViewRequired = viewExhibitsCompletely;
        }
    }

    public ContentBlock getPage() {
        return page;
    }

    /**
     * A second call without release in between throws IllegalStateException. When
     * FocusCycleConfigurator is enabled, a SimpleViewStrategy over the page alone is used.
     * Otherwise a TabbedViewStrategy also receives this tab and the tabbed pane.
     */
    public void createViewCompletelyStrategy(final JTabbedPane tabbedPane) {
        if (null != viewCompletelyStrategy) {
            throw new IllegalStateException(strings[1]);
        }

        if (FocusCycleConfigurator.isEnabled()) {
            viewCompletelyStrategy = new SimpleViewStrategy(page);
            if (!RestorableDialog.alternateFlow) {
                return;
            }
        }

        viewCompletelyStrategy = new TabbedViewStrategy(page, this, tabbedPane);
    }

    public String getIdentity() {
        return page.getContent().getContentName();
    }

    public String getPageName() {
        String name = null;
        if (null != page) {
            name = page.getPageName();
        }
        return name;
    }

    public String getTitle() {
        return title;
    }

    /**
     * When the content does not require complete viewing, the result is true without asking the
     * strategy; otherwise the strategy decides. The strategy is still checked with
     * Validator.notNull first, even for pages with no viewing requirement.
     */
    public boolean isCompletelyViewed() {
        Validator.notNull(strings[0], viewCompletelyStrategy);
        return (!isViewRequired || viewCompletelyStrategy.isCompletelyViewed());
    }

    /**
     * The page is released every time. The strategy is released and set to null only if one
     * exists, which also lets a new strategy be created afterwards.
     */
    public final void release() {
        page.release();

        if (null != viewCompletelyStrategy) {
            viewCompletelyStrategy.release();
            viewCompletelyStrategy = null;
        }
    }

    /** The ordered string table for this class. */
    private static final String[] strings;

    static {
        final char[][] t = new char[][] {
            "".toCharArray(),
            "".toCharArray()};
        final String[] result = new String[t.length];
        for (int i = 0; i < t.length; ++i) {
            // each character is masked with a cycle of five keys
            for (int k = 0; k < t[i].length; ++k) {
                final int j;
                switch (k % 5) {
                    case 0:
                        j = 0x1f;
                        break;
                    case 1:
                        j = 0x69;
                        break;
                    case 2:
                        j = 0x66;
                        break;
                    case 3:
                        j = 0x2d;
                        break;
                    default:
                        j = 0x59;
                        break;
                }
                t[i][k] ^= j;
            }

            result[i] = new String(t[i]).intern();
        }

        strings = result;
    }
}
