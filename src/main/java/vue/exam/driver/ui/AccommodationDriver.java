package vue.exam.driver.ui;

import java.awt.Component;
import java.util.Collection;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.ui.layout.LayoutManager;

/**
 * Runs the accommodations (such as reading text aloud) that the clicks on and display of components trigger.
 */
public interface AccommodationDriver {

    void initialize(ContentNode[] commonNodes);

    void bindComponent(LayoutManager layoutManager, Component component, String referenceId,
            Collection<String> classNames);

    /**
     * ClickListener and DisplayListener call this with the component, reference id and class names
     * they were built with.
     */
    void handleEvent(TriggerEvent event);

    void stop();
}
