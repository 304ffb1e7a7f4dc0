/*
 * Holds an unchangeable list of marked points and renders it for the logs as "x,y" pairs joined by
 * ';'.
 */
package vue.exam.driver.ui.inputs;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The points marked on a hotspot image.
 */
public class PointSetInput implements InputDescriptor {

	private final List<Point> points;

	public PointSetInput() {
		// With no points, the input renders as an empty string.
		points = Collections.emptyList();
	}

	public PointSetInput(Point... points) {
		this(Arrays.asList(points));
	}

	public PointSetInput(Collection<Point> points) {
		// Each point is copied, because java.awt.Point is mutable and moving the caller's points
		// afterwards must not change this input.
		final List<Point> copy = new ArrayList<Point>();
		for (Point point : points) {
			copy.add(new Point(point));
		}
		this.points = Collections.unmodifiableList(copy);
	}

	public List<Point> getValue() {
		return points;
	} // getValue

	public int getSize() {
		return points.size();
	} // getSize

	@Override
	public String getInputAsString() {
		final StringBuilder text = new StringBuilder();
		for (Point point : points) {
			if (text.length() > 0) {
				text.append(';');
			}
			// For example, the points (3,4) and (5,6) render as "3,4;5,6".
			text.append(point.x).append(',').append(point.y);
		}
		return text.toString();
	} // getInputAsString
}
