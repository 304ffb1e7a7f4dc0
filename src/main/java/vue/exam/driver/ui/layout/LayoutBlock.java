package vue.exam.driver.ui.layout;

import javax.swing.JComponent;

import vue.exam.driver.ui.components.LayoutItem;

/**
 * <i>LayoutBlock</i> presents the results of layout process to the rest
 * of the application.
 *
 */
public interface LayoutBlock extends LayoutItem {
    JComponent getComponent();

    String getBlockName();
}
