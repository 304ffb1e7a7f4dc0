package vue.exam.driver.ui.swing.component.graph;

import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A graph model of fixed values.
 */
public class GraphModel implements GraphModel2 {

    private final double minimum;

    private final double maximum;

    private final BarData barData;

    private final SortedSet<DataPoint> dataPoints;

    /**
     * @param minimum the low end of the scale (0 when null)
     * @param maximum the high end of the scale (the minimum when null)
     * @param barData the bar
     * @param dataPoints the tick marks (none when null)
     */
    public GraphModel(final Double minimum, final Double maximum, final BarData barData,
                      final SortedSet<DataPoint> dataPoints) {
        // With no minimum the scale starts at 0; with no maximum the range is 0.
        this.minimum = (minimum == null) ? 0d : minimum;
        this.maximum = (maximum == null) ? this.minimum : maximum;
        // A minimum of 10 and a maximum of 50 give a range of 40; a maximum below the minimum is
        // refused.
        if (this.maximum < this.minimum) {
            throw new IllegalArgumentException("maximum " + maximum + " is below minimum " + minimum);
        }
        this.barData = barData;
        // Copied into a new TreeSet that keeps the given set's ordering and wrapped unmodifiable,
        // so later changes to the caller's set do not show here.
        this.dataPoints = Collections.unmodifiableSortedSet(
            (dataPoints == null) ? new TreeSet<DataPoint>() : new TreeSet<DataPoint>(dataPoints));
    }

    @Override
    public double getMinimum() {
        return minimum;
    }

    @Override
    public double getRange() {
        return maximum - minimum;
    }

    @Override
    public BarData getBarData() {
        return barData;
    }

    @Override
    public SortedSet<DataPoint> getDataPoints() {
        return dataPoints;
    }

    @Override
    public DataPoint getFirstDataPoint() {
        // Null rather than an exception when there are no tick marks.
        return dataPoints.isEmpty() ? null : dataPoints.first();
    }

    @Override
    public DataPoint getLastDataPoint() {
        return dataPoints.isEmpty() ? null : dataPoints.last();
    }
}
