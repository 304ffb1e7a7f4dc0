/*
 * Checks that every point in a PointSetInput lies inside at least one bounded region of a
 * HotspotItem. The regions are fetched from the item on every call, so later changes to its areas
 * are seen. An empty point set passes.
 */
package vue.exam.driver.control.items;

import com.vue.util.Validator;

import java.awt.Point;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import vue.exam.driver.ui.inputs.PointSetInput;

public class PointSetMatcher
  implements PointSetValidator
{
  private static final String nullMessage;
  /**
   * Supplies the regions that points are tested against; it is not null-checked here.
   */
  private final HotspotItem areaSource;

  public PointSetMatcher(HotspotItem areaSource)
  {
    this.areaSource = areaSource;
  }

  @Override
  public boolean isValid(@NotNull PointSetInput value) {
    Validator.notNull(nullMessage, value);
    Validator.notNull(nullMessage, value);

    List hotspotAreas = this.areaSource.getAreas();

    boolean selectionsAreInAreas = true;
    // Stops at the first point outside all regions. For example, with points A inside and B
    // outside, the result is false after B.
    for (Point selection : value.getValue()) {
      selectionsAreInAreas = isInAnyArea(selection, hotspotAreas);
      if (!selectionsAreInAreas)
      {
        break;
      }
    }
    return selectionsAreInAreas;
  }

  private static boolean isInAnyArea(Point selection, List<HotSpotRegion> hotspotAreas)
  {
    boolean isInArea = false;
    for (HotSpotRegion hotspotArea : hotspotAreas) {
      // Unbounded regions are skipped, so a point covered only by unbounded regions fails.
      boolean ua = hotspotArea.isUnbounded();
      if (ua) {
        continue;
      }
      if (hotspotArea.contains(selection)) {
        isInArea = true;
        break;
      }
    }
    // False when the list is empty or every region is unbounded.
    return isInArea;
  }

  // Decodes the masked message constant with a repeating five-value XOR key.
  static
  {
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 122;
        break;
      case 1:
        key = 7;
        break;
      case 2:
        key = 56;
        break;
      case 3:
        key = 94;
        break;
      default:
        key = 73;
        break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }

    nullMessage = new String(chars).intern();
  }
}
