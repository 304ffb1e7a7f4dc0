package vue.exam.driver.ui.layout;

import javax.swing.JSplitPane;

/**
 * Puts a split pane's divider at its ratio once the pane has its size.
 */
class DividerRatioUpdater implements Runnable {

    private final JSplitPane splitPane;
    private final double ratio;

    DividerRatioUpdater(final JSplitPane splitPane, final double ratio) {
        this.splitPane = splitPane;
        this.ratio = ratio;
    }

    @Override
    public void run() {
        // The double overload sets the location as a share of the pane's current size, so it must
        // run once the pane has been laid out.
        splitPane.setDividerLocation(ratio);
    }
}
