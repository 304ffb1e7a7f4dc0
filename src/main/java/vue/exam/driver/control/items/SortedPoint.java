/*
 * Pairs a clicked point with its region and orders pairs by region name, then x, then y, with
 * entries that have no region first.
 */
package vue.exam.driver.control.items;

import java.awt.Point;

public final class SortedPoint implements Comparable<SortedPoint> {
    private final Point point;
    private final HotSpotRegion area;

    public SortedPoint(HotSpotRegion area, Point point) {
        this.area = area;
        this.point = point;
    }

    @Override
    public int compareTo(SortedPoint rhs) {
        // A null region sorts before any non-null one; for example, A at (5,2) against A at (5,9)
        // falls through to the y comparison and gives -1.
        if (null == area) {
            return rhs.area == null ? 0 : -1;
        }
        if (null == rhs.area) {
            return 1;
        }
        if (area.getName().equals(rhs.area.getName())) {
            if (point.x == rhs.point.x) {
                return Integer.valueOf(point.y).compareTo(rhs.point.y);
            }
            return point.x > rhs.point.x ? 1 : -1;
        }
        return area.getName().compareTo(rhs.area.getName());
    }

    String getAreaId() {
        return area.getName();
    }

    Point getPoint() {
        return point;
    }
}
