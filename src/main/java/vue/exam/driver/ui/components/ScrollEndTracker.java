package vue.exam.driver.ui.components;

import java.awt.Adjustable;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Tracks whether the document view has been scrolled to its end.
 */
class ScrollEndTracker implements AdjustmentListener {

    /** the PDF view */
    final PDFComponent component;

    // set once the scroll bar has reached its end
    private boolean verticalEnd;
    private boolean horizontalEnd;

    /**
     * @param component the PDF view
     */
    ScrollEndTracker(final PDFComponent component) {
        super();

        this.component = component;
    }

    @Override
    public void adjustmentValueChanged(final AdjustmentEvent e) {
        if (e.getAdjustable() == this.component.getVerticalScrollBar()) {
            if (isAtEnd(this.component.getVerticalScrollBar())) {
                this.verticalEnd = true;
            }
        } else if (isAtEnd(this.component.getHorizontalScrollBar())) {
            this.horizontalEnd = true;
        }
    }

    /**
     * Has the view been scrolled to the end in both directions?
     *
     * @return true if both scroll bars are done
     */
    public boolean isFullyScrolled() {
        return this.isVerticalDone() && this.isHorizontalDone();
    }

    /**
     * The horizontal scroll bar is done when it has reached its end,
     * or when there is nothing to scroll.
     *
     * @return true if done
     */
    private boolean isHorizontalDone() {
        return this.horizontalEnd || (!this.isScrollable(this.component.getHorizontalScrollBar()));
    }

    /**
     * The vertical scroll bar is done when it has reached its end,
     * or when there is nothing to scroll.
     *
     * @return true if done
     */
    private boolean isVerticalDone() {
        return this.verticalEnd || (!this.isScrollable(this.component.getVerticalScrollBar()));
    }

    /**
     * Whether the visible amount is smaller than the scroll range.
     *
     * @param adj the scroll bar
     * @return true if there is something to scroll
     */
    private boolean isScrollable(final Adjustable adj) {
        return adj.getVisibleAmount() != adj.getMaximum();
    }

    /**
     * Whether the scroll bar has been moved away from its minimum and now reaches its maximum.
     *
     * @param adj the scroll bar
     * @return true if at the end
     */
    private boolean isAtEnd(final Adjustable adj) {
        final int val = adj.getValue();

        boolean notScrollable = val == adj.getMinimum();

        boolean atEnd = val + adj.getVisibleAmount() == adj.getMaximum();

        return !notScrollable && atEnd;
    }
}
