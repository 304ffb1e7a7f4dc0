package vue.exam.driver.ui.components;

import vue.exam.core.content.ContentNode;

/**
 * Creates components for a {@link ContentNode}.
 */
public interface ComponentProvider {
    /**
     * Create a component.
     *
     * @param contentNode the content node being processed
     * @return a component
     */
    ExamContentComponent createComponent(ContentNode contentNode);

    void reset();

    void register(ExamContentComponent component);
}
