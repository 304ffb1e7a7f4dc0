package vue.exam.driver.ui.layout;

import java.util.Set;

import javax.swing.JComponent;

import vue.exam.driver.ui.components.LayoutItem;

/**
 * <i>LayoutResult</i> presents the results of layout process to the rest
 * of the application.
 *
 */
public interface LayoutResult extends LayoutItem {
    void release();

    Set<String> getBlockNames();

    JComponent getComponent();

    boolean isAdjustable();
}
