package vue.exam.driver.ui.layout;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.ui.BlockListener;
import vue.exam.driver.ui.components.ExamContentComponent;

/**
 * LayoutManager provides an interface for layout managers to handle exam
 * contents in different ways.  Layout managers are capable of laying out
 * exam contents and returning the laid out contents.
 *
 */
public interface LayoutManager {
    void addListener(BlockListener blockListener);

    void configure(ContentNode config);

    LayoutBlock layout(ExamContentComponent[] contentToLayout,
                       boolean ignoreLastContentBlock);

    void layoutComplete();
}
