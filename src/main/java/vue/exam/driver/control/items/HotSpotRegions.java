/*
 * Turns hot-spot content nodes into HotSpotRegion objects through static methods only.
 * createRegions maps an array one node at a time through createRegion, keeping the array order.
 * createRegion checks each node's type and builds a bounded region from the node's name and point
 * list. After building a list, createRegions can flip the flag that HotSpotRegion also reads.
 */
package vue.exam.driver.control.items;

import com.vue.util.Validator;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.state.Event;

public class HotSpotRegions {

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private HotSpotRegions() {
	}

	public static List<HotSpotRegion> createRegions(final ContentNode[] array) {
		final boolean strict = HotSpotRegion.flag;
		Validator.notNull(HotSpotRegions.strings[1], array);
		// Capacity matches the node count, because each node yields at most one region.
		final ArrayList<HotSpotRegion> list = new ArrayList<HotSpotRegion>(array.length);
		final ContentNode[] array2 = array;
		for (int length = array2.length, i = 0; i < length; ++i) {
			// With the shared flag set on entry, no regions are built and an empty list is
			// returned.
			if (strict) {
				break;
			}
			list.add(createRegion(array2[i]));
		}
		// When Event.counter is nonzero, the shared flag is set to the inverse of the value read
		// on entry.
		if (Event.counter != 0) {
			HotSpotRegion.flag = !strict;
		}
		return list;
	}

	public static HotSpotRegion createRegion(final ContentNode contentNode) {
		Validator.notNull(HotSpotRegions.strings[0], contentNode);
		// Only bounded-region nodes are accepted, so every region built here wraps a polygon.
		Validator.isEqual(HotSpotRegions.strings[0], NodeType.HOT_SPOT_BOUNDED_REGION, contentNode.getType());
		// A node without HOT_SPOT_POINTS passes null on to the points check in the HotSpotRegion
		// constructor.
		return new HotSpotRegion(contentNode.getName(), (Point[]) contentNode
				.getAttribute(AttributeKey.HOT_SPOT_POINTS));
	}

	private static final String[] strings;

	// Decodes the string table.
	static {
		// Two slots, filled in the order 0 then 1.
		final String[] decoded = new String[2];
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
								key = 51;
								break;
							case 1:
								key = 8;
								break;
							case 2:
								key = 97;
								break;
							case 3:
								key = 125;
								break;
							default:
								key = 72;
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
