/*
 * Paints hot-spot regions and works out which region a point falls in. Regions are grouped by
 * name, and painting or linking always works on a whole group. Marker points, read through the
 * inherited getMarkerPoints, decide which regions count as hit. paint draws the base regions
 * through drawRegions first, then the hover group, then each hit group on top. Hit testing returns
 * the first region in list order that contains a point, so the list order decides overlaps.
 */
package vue.exam.driver.ui.components.hotspot;

import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import vue.exam.driver.control.items.HotSpotRegion;

/**
 * Responsibility: control how a {@link HotSpotRegion} is drawn and located
 * <p>
 *
 */
public class HotspotOverlay extends AbstractHotSpotStrategy
{
    private static final ImageIcon icon = new ImageIcon();


    private final List<HotSpotRegion> items;
    private final HotspotStyles styles;
    private final boolean highlightHover;
    private final Cursor cursor;

    /**
     * Messages for the Validator checks and for the exception in itemsByPoint, built once when the
     * class loads, which is why decode is static.
     */
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode("")
    };


    public HotspotOverlay(HotspotStyle defaultTileStyle,
                          HotspotStyle defaultRegionStyle,
                          List<HotSpotRegion> items,
                          HotspotStyles styles,
                          boolean highlightHover)
    {
        super(defaultTileStyle, defaultRegionStyle);
        // The region list must be non-empty and styles non-null; both checks run before any field
        // is set.
        Validator.notEmpty(STRINGS[0], items);
        Validator.notNull(STRINGS[1], styles);

        // The caller's list is copied, so later changes to it do not change which regions this
        // overlay tests or paints.
        this.items = new ArrayList<>();
        this.items.addAll(items);
        this.styles = styles;
        this.highlightHover = highlightHover;

        // cursorAt returns this one cursor for every point.
        cursor = Cursor.getDefaultCursor();
    }


    /**
     * Reverses the XOR masking applied to the string constants.
     */
    private static String decode(String masked)
    {
        // Each char is XORed with one of five keys, picked by its index mod 5: index 7 uses the
        // case 2 key. Applying the same keys again gives back the input. The result is interned,
        // so equal strings share one instance.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 36;
                    break;
                case 1:
                    mask = 74;
                    break;
                case 2:
                    mask = 125;
                    break;
                case 3:
                    mask = 20;
                    break;
                default:
                    mask = 119;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }


    /**
     * The argument is ignored and no field changes, so getIcon keeps returning the shared static
     * icon.
     */
    @Override
    public void setIcon(ImageIcon icon)
    {
    }


    @Override
    public Point findLinkedPoint(Point pt)
    {
        // Returns null straight away when no marker point lies inside any region.
        if (findHitItems().isEmpty()) return null;

        final HotSpotRegion hitRegion = hitTest(pt, items);
        if (hitRegion == null) return null;
        String hitRegionName = hitRegion.getName();

        Point linkPoint = null;
        // Unlike findHitItems, itemsByPoint throws IllegalStateException when any marker point
        // lies outside every region, not just this one.
        final Map<Point, HotSpotRegion> byPoint = itemsByPoint();
        // HashMap order is not defined, so when several marker points lie in regions of the same
        // name, which of them is returned is not fixed.
        for (Point point : byPoint.keySet())
        {
            // Regions are matched by name, not by identity. If A1 and A2 are both named "A", pt is
            // in A1 and a marker is in A2, that marker is returned.
            if (hitRegionName.equals(byPoint.get(point).getName()))
            {
                linkPoint = point;
                break;
            }
        }
        return linkPoint;
    }

    private Map<Point, HotSpotRegion> itemsByPoint()
    {
        Map<Point, HotSpotRegion> result = new HashMap<>();
        for (Point point : getMarkerPoints())
        {
            final HotSpotRegion hit = hitTest(point, items);
            if (hit == null) throw new IllegalStateException(STRINGS[2]);
            result.put(point, hit);
        }

        return result;
    }

    @Override
    public Cursor cursorAt(Point point)
    {
        return cursor;
    }


    @Override
    public ImageIcon getIcon()
    {
        return icon;
    }


    /**
     * Adds one entry per marker point that lands in a region, so two markers in one region add
     * that region twice.
     */
    private List<HotSpotRegion> findHitItems()
    {
        final List<HotSpotRegion> hitRegions = new ArrayList<>(getMarkerPoints().size());
        for (Point snappedPoint : getMarkerPoints())
        {
            final HotSpotRegion item = itemAt(snappedPoint);
            if (item != null) hitRegions.add(item);
        }
        return hitRegions;
    }


    @Override
    public void paint(Graphics2D g2d, FontMetrics fontMetrics)
    {
        // The base layer is drawn first, so the hover and hit highlights land on top of it.
        drawRegions(g2d, fontMetrics);

        final List<HotSpotRegion> hits = findHitItems();

        // Snapping divides by the scale, truncates, then multiplies by the grid step: position
        // (47,31) at scale 2.0 gives (23,15), then (345,225). If the position is null, hoverItem
        // is null.
        final HotSpotRegion hoverItem = itemAt(snapToGrid(getPosition(), getScale()));

        // The hover group is skipped when its name is already among the hits, so that group is
        // painted only once, in the hit style.
        final boolean isHover = highlightHover && (hoverItem != null) && !containsId(hoverItem.getName(), hits);
        if (isHover)
        {
            // Passing true as isIdle makes paintItem ask styles for the idle style of each region
            // in the hover group.
            for (HotSpotRegion item : itemsWithId(hoverItem.getName()))
            {
                paintItem(item, true, g2d);
            }
        }

        // Hit groups are painted with isIdle false, which asks for the selected style. A name that
        // appears several times in hits is painted again each time.
        for (HotSpotRegion item : hits)
        {
            for (HotSpotRegion sub : itemsWithId(item.getName()))
            {
                paintItem(sub, false, g2d);
            }
        }
    }

    private static boolean containsId(@NotNull String name, @NotNull List<HotSpotRegion> partials)
    {
        // Both arguments must be non-null; the search then stops at the first region with an equal
        // name.
        Validator.notNull(STRINGS[3], name);
        Validator.notNull(STRINGS[4], partials);

        boolean hasIt = false;
        for (HotSpotRegion partial : partials)
        {
            if (name.equals(partial.getName()))
            {
                hasIt = true;
                break;
            }
        }
        return hasIt;
    }

    /**
     * Return the ordered list of hot spots with same name
     *
     * @param name the name
     * @return the list
     */
    final List<HotSpotRegion> itemsWithId(@NotNull String name)
    {
        // The name must be non-empty; the result keeps the order of the items list and is empty
        // when no region has that name.
        Validator.notEmpty(STRINGS[3], name);
        final List<HotSpotRegion> result = new ArrayList<>();
        for (HotSpotRegion item : items)
        {
            if (name.equals(item.getName()))
            {
                result.add(item);
            }
        }

        return result;
    }


    /**
     * Null and unbounded regions are skipped. styles.getStyle throws IllegalArgumentException for
     * a name it does not know. Only Polygon shapes are drawn; for any other shape only the colour
     * is set. The stroke and colour set here stay on g2d for later drawing.
     */
    private void paintItem(@Nullable HotSpotRegion item, boolean isIdle, @NotNull Graphics2D g2d)
    {
        if (item == null || item.isUnbounded()) return;

        HotspotStyle style = styles.getStyle(item.getName(), !isIdle);
        Color fillColor = style.getFillColor();
        // The fill's RGB is kept and its own alpha is replaced by the style's alpha: fill
        // (255,0,0) with alpha 128 gives half-transparent red. The Color constructor only accepts
        // values from 0 to 255.
        final Color color = new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), style.getAlpha());
        g2d.setColor(color);

        if (item.getShape() instanceof Polygon)
        {
            final Polygon polygon = scalePolygon((Polygon) item.getShape());

            // A fully transparent fill is not drawn at all.
            if (style.getAlpha() > 0)
            {
                g2d.fillPolygon(polygon);
            }

            // The outline is drawn only for a positive width, using the style's own stroke and
            // stroke colour.
            if (style.getStrokeWidth() > 0)
            {
                g2d.setStroke(style.getStroke());
                g2d.setColor(style.getStrokeColor());

                g2d.drawPolygon(polygon);
            }
        }
    }


    /**
     * Null-tolerant front end to hitTest, used with snapped points that may be null.
     */
    private HotSpotRegion itemAt(@Nullable Point point)
    {
        if (point == null) return null;
        return hitTest(point, items);
    }


    private static HotSpotRegion hitTest(@NotNull Point point, @NotNull List<HotSpotRegion> items)
    {
        /*
         * Returns the first item that contains the point, or null if none does.
         */
        HotSpotRegion result = null;
        // A linear scan; paint runs it once per marker point and once more for the hover point.
        for (HotSpotRegion item : items)
        {
            if (item.contains(point))
            {
                result = item;
                break;
            }
        }
        return result;
    }

    /**
     * A null point stays null. The int cast truncates toward zero, so x = -1 and x = 1 at scale
     * 2.0 both map to cell 0.
     */
    private static Point snapToGrid(@Nullable Point point, double scale)
    {
        if (point == null) return null;
        final double x = point.getX();
        final double y = point.getY();
        int ix = (int) (x / scale);
        int iy = (int) (y / scale);
        return new Point(ix * (int) gridSize, iy * (int) gridSize);
    }
}
