package vue.exam.core.util;

import java.awt.Point;
import java.awt.Polygon;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Geometry on polygons.
 */
public final class ComputationalGeometry {

	private ComputationalGeometry() {
	}

	/**
	 * Finds a point inside the polygon: the middle of its bounds if that is inside, else the middle of the first
	 * inside stretch of the horizontal line through the middle of its bounds.
	 * 
	 * @return the point, or null if the polygon has no inside (no area)
	 */
	public static Point findInteriorPoint(Polygon polygon) {
		java.awt.Rectangle bounds = polygon.getBounds();
		Point center = new Point(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
		if (polygon.contains(center)) {
			return center;
		}
		// Rows are scanned outward from the middle row, first below, then above; at dy 0 both
		// signs give the same row.
		for (int dy = 0; dy <= bounds.height / 2; dy++) {
			for (int sign = 1; sign >= -1; sign -= 2) {
				// Half a pixel off the row, the scan line never passes through a vertex, because
				// vertices have integer coordinates.
				Point p = interiorOnLine(polygon, center.y + sign * dy + 0.5);
				if (p != null) {
					return p;
				}
			}
		}
		return null;
	}

	// middle of the first stretch of the line y that lies inside the polygon
	private static Point interiorOnLine(Polygon polygon, double y) {
		List<Double> crossings = new ArrayList<Double>();
		for (int i = 0; i < polygon.npoints; i++) {
			int j = (i + 1) % polygon.npoints;
			double y1 = polygon.ypoints[i];
			double y2 = polygon.ypoints[j];
			// The half-open test counts a vertex shared by two edges once. It never matches a
			// horizontal edge, so the division below never has y2 equal to y1.
			if ((y1 <= y && y < y2) || (y2 <= y && y < y1)) {
				double x1 = polygon.xpoints[i];
				double x2 = polygon.xpoints[j];
				crossings.add(x1 + (y - y1) * (x2 - x1) / (y2 - y1));
			}
		}
		Collections.sort(crossings);
		// Sorted crossings pair up as entering and leaving. An odd last crossing is ignored.
		for (int k = 0; k + 1 < crossings.size(); k += 2) {
			Point p = new Point((int) Math.round((crossings.get(k) + crossings.get(k + 1)) / 2), (int) Math.floor(y));
			if (polygon.contains(p)) {
				return p;
			}
		}
		return null;
	}

}
