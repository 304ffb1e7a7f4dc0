package vue.exam.driver.ui.swing.component.graph;

import java.util.SortedSet;

/**
 * What a graph shows: a bar on a scale from a minimum to a maximum, and tick marks on that scale.
 */
public interface GraphModel2 {

    /**
     * The low end of the scale.
     */
    double getMinimum();

    /** @return the maximum less the minimum */
    double getRange();

    /**
     * The bar is drawn on the scale from getMinimum to getMinimum plus getRange.
     */
    BarData getBarData();

    /** @return the tick marks, by value */
    SortedSet<DataPoint> getDataPoints();

    /** @return the tick mark of the lowest value, or null when there are none */
    DataPoint getFirstDataPoint();

    /** @return the tick mark of the highest value, or null when there are none */
    DataPoint getLastDataPoint();
}
