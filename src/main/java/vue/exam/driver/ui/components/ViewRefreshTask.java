package vue.exam.driver.ui.components;

import javax.swing.JComponent;

/**
 * Lays out and repaints the view of a flash item once its movie was loaded (run on the event thread).
 */
final class ViewRefreshTask implements Runnable {

    private final FlashItemInputComponent component;

    ViewRefreshTask(final FlashItemInputComponent component) {
        this.component = component;
    }

    @Override
    public void run() {
        // Revalidate lays out the view again first, so the repaint draws the new layout.
        final JComponent view = component.getComponent();
        view.revalidate();
        view.repaint();
    }
}
