/*
 * Represents a named hot-spot area that tests whether a point falls inside it. A region built from
 * points wraps a java.awt.Polygon, and a region built from a name alone has no polygon and counts
 * as unbounded. An unbounded region contains every point. Regions from content nodes are made by
 * HotSpotRegions, which also reads and updates the shared static flag.
 */
package vue.exam.driver.control.items;

import com.vue.util.Validator;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Point2D;

import vue.exam.core.state.Event;

public class HotSpotRegion {

	private final String name;
	private final Polygon polygon;

	public HotSpotRegion(final String name, final Point[] points) {
		// The static flag is read once, so every point of this region takes the same branch.
		final boolean strict = HotSpotRegion.flag;
		Validator.notEmpty(HotSpotRegion.strings[1], name);
		Validator.notNull(HotSpotRegion.strings[0], points);
		this.name = name;
		this.polygon = new Polygon();
		final Point[] array2 = points;
		// Points are added in array order, so the vertices follow the order the content lists
		// them, e.g. (0,0), (10,0), (10,10) form a triangle.
		for (int length = array2.length, i = 0; i < length; ++i) {
			final Point point = array2[i];
			this.polygon.addPoint(point.x, point.y);
			if (strict) {
				Event.counter++;
				break;
			}
		}
	}

	/**
	 * Builds an unbounded region; the name here is only checked for null, while the other
	 * constructor also rejects an empty name.
	 */
	public HotSpotRegion(final String name) {
		Validator.notNull(HotSpotRegion.strings[1], name);
		this.name = name;
		this.polygon = null;
	}

	public boolean contains(final Point2D point2D) {
		Validator.notNull(HotSpotRegion.strings[2], point2D);
		// Unbounded regions match any point; otherwise the Polygon inside test decides.
		return this.isUnbounded() || this.polygon.contains(point2D);
	}

	public String getName() {
		return this.name;
	}

	public Shape getShape() {
		// Null for an unbounded region, so callers must check isUnbounded before drawing the
		// shape.
		return this.polygon;
	}

	public boolean isUnbounded() {
		return this.polygon == null;
	}

    /**
     * Shared with HotSpotRegions, which can change it after building a list of regions.
     */
    public static boolean flag;

	private static final String[] strings;

	// Decodes the string table.
	static {
		// Three slots, filled in the order 0, 1, 2.
		final String[] decoded = new String[3];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int nextState = -1;
		outer: while (true) {
			final int state = nextState;
			final char[] buffer = encoded.toCharArray();
			final int length = buffer.length;
			int pos = 0;
			int limit = length;
			int skipDecode;
			if (length == 1) {
				skipDecode = 0;
			} else {
				skipDecode = 1;
			}
			while (true) {
				if (skipDecode == 0) {
					char[] current = buffer;
					int slot = pos;
					while (true) {
						final char ch = current[slot];
						int key;
						switch (pos % 5) {
							case 0:
								key = 23;
								break;
							case 1:
								key = 112;
								break;
							case 2:
								key = 120;
								break;
							case 3:
								key = 74;
								break;
							default:
								key = 10;
								break;
						}
						current[slot] = (char) (ch ^ key);
						pos++;
						if (limit != 0) {
							break;
						}
						current = buffer;
						slot = limit;
					}
					skipDecode = 1;
					continue;
				}
				if (limit <= pos) {
					final String value = new String(buffer).intern();
					switch (state) {
						case 0:
							target[index] = value;
							target = decoded;
							index = 2;
							encoded = "";
							nextState = 1;
							continue outer;
						case 1:
							target[index] = value;
							break outer;
						default:
							target[index] = value;
							target = decoded;
							index = 1;
							encoded = "";
							nextState = 0;
							continue outer;
					}
				}
				skipDecode = 0;
			}
		}
		strings = decoded;
	}
}
