/*
 * Declares what a hotspot layer must offer to its host: it takes regions, visible regions, grid
 * points, a hover point, icons and a scale, then paints itself and answers point queries such as
 * the linked marker point and the cursor to show.
 */
package vue.exam.driver.ui.components.hotspot;

import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.List;

import javax.swing.ImageIcon;

import vue.exam.driver.control.items.HotSpotRegion;

/**
 * Responsibility: serve a collection of {@link HotSpotRegion}
 * <p>
 */
public interface HotspotLayer
{
    /**
     * Interface fields are implicitly public static final; HotspotOverlay uses this as its grid
     * step, cast to int, so one cell spans 15 units.
     */
    final double gridSize = 15.0;

    Point findLinkedPoint(Point pt);

    void paint(Graphics2D g2d, FontMetrics fm);

    void setItems(List<HotSpotRegion> items);

    void setHover(Point hover);

    void setGridPoints(List<Point> points);

    void setVisibleItems(List<HotSpotRegion> items);

    void setSelectedIcon(ImageIcon selectedIcon);

    void setIcon(ImageIcon icon);

    void setScale(double scale);

    List<HotSpotRegion> getItems();

    Cursor cursorAt(Point point);

    double getScale();

    Point getPosition();

    ImageIcon getIcon();

    ImageIcon getSelectedIcon();
}
