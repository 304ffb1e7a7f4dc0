package vue.exam.driver.ui.components;

import javax.swing.JComponent;

import vue.exam.core.content.ContentNode;

/**
 * A page of content (an item, an exhibit, a rubric) with the components created for it.
 */
public interface ContentBlock extends LayoutItem {

    /** Creates the components of the page; does nothing when they exist. */
    void initialize();

    /** Hands the components back to their provider and unregisters the page. */
    void dispose();

    /** Same as {@link #dispose()}. */
    void release();

    /** Detaches the components from the page's view, keeping them. */
    void detach();

    /**
     * The node the page was built from; ContentView rejects a null node.
     */
    ContentNode getNode();

    /** @return the content node shown (the same as {@link #getNode()}) */
    ContentNode getContent();

    /**
     * In ContentView, getIdentifier and getId both give the node's name; search and markup
     * registrations are keyed by it.
     */
    String getIdentifier();

    String getId();

    /**
     * In ContentView, empty rather than null when the node has no title.
     */
    String getTitle();

    /**
     * The name of the node's page attribute, or the node's own name when there is none.
     */
    String getPageName();

    JComponent getView();

    /**
     * ContentView returns a copy, empty before initialize and after dispose.
     */
    ExamContentComponent[] getSubcomponents();

    /** @return the subcomponents that take input */
    ComponentAdapter2[] getComponents();

    /** @return true when all components were viewed completely */
    boolean isComplete();

    /** @return true when every component was shown */
    boolean isFullyDisplayed();

    /** Short name used by the split layouts: the subcomponents. */
    default ExamContentComponent[] a() {
        return getSubcomponents();
    }

    /** Short name used by the split layouts: the identifier. */
    default String b() {
        return getIdentifier();
    }

    /** Short name used by the split layouts: the title. */
    default String d() {
        return getTitle();
    }

    /** Short name used by the split layouts: the view. */
    default JComponent e() {
        return getView();
    }
}
