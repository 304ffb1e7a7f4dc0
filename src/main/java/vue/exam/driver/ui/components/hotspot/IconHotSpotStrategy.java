/*
 * Draws a marker icon centered on each marker point, over the shared region drawing, and uses that
 * icon's size for hit testing. findLinkedPoint works in model units and maps a point to the marker
 * whose icon-sized box contains it. cursorAt and isOverMarker work in panel pixels and give the
 * default cursor over a marker and a crosshair elsewhere. The marker icon must be set through
 * setIcon before any marker points exist, because every loop over them reads its size.
 */
package vue.exam.driver.ui.components.hotspot;

import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.ImageIcon;

/**
 * Hot spot strategy that draws a marker icon at each marker point.
 */
public class IconHotSpotStrategy extends AbstractHotSpotStrategy {
   private ImageIcon markerImage;

   /**
    * The base constructor takes the highlight style first, so the two are swapped here.
    */
   public IconHotSpotStrategy(final HotspotStyle itemStyle, final HotspotStyle selectionStyle) {
      super(selectionStyle, itemStyle);
   }

   @Override
   public Point findLinkedPoint(Point p) {
      // Returns the first marker in list order whose box holds p, so the earlier of two
      // overlapping markers wins; no match gives null.
      for (Point point : getMarkerPoints()) {
         // The icon's pixel size times 15 gives the box size in model units; a 16 pixel icon makes
         // a 240 unit box centered on the point.
         final int w = markerImage.getIconWidth() * 15;
         final int h = markerImage.getIconHeight() * 15;
         final Rectangle r = new Rectangle(point.x - w / 2, point.y - h / 2, w, h);
         if (r.contains(p)) {
            return point;
         }
         if (HotspotStyle.guard != 0) {
            return null;
         }
      }
      return null;
   }

   @Override
   public Cursor cursorAt(Point position) {
      return isOverMarker(position) ? Cursor.getDefaultCursor() : Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
   }
   
   @Override
   public ImageIcon getIcon() {
      return markerImage;
   }

   /**
    * Tests a pixel position against each marker's icon rectangle at the current zoom; with no
    * markers the result is false.
    */
   private boolean isOverMarker(Point cp) {
      boolean isOver = false;
      if (!getMarkerPoints().isEmpty()) {
         final int x = this.markerImage.getIconWidth() / 2;
         final int y = this.markerImage.getIconHeight() / 2;
         for (Point gridPoint : getMarkerPoints()) {
            // Scales the marker point to pixels and moves left and up by half the icon, matching
            // where paint places the image.
            final int mx = (int) (gridPoint.getX() * getScale() / 15.0d) - x;
            final int my = (int) (gridPoint.getY() * getScale() / 15.0d) - y;
            final Rectangle markerRect = new Rectangle(mx, my, this.markerImage.getIconWidth(), this.markerImage.getIconHeight());
            final boolean contains = markerRect.contains(cp);
            if (HotspotStyle.guard != 0) {
               return contains;
            }
            if (contains) {
               isOver = true;
               break;
            }
         }
         return isOver;
      }
      return isOver;
   }

   @Override
   public void paint(Graphics2D g, FontMetrics fontMetrics) {
      // Regions are drawn first, so markers appear over them.
      drawRegions(g, fontMetrics);
      if (!getMarkerPoints().isEmpty()) {
         final int x = this.markerImage.getIconWidth() / 2;
         final int y = this.markerImage.getIconHeight() / 2;
         for (Point gridPoint : getMarkerPoints()) {
            final Point markerPoint = scalePoint(gridPoint);
            // Offsetting by half the icon size centers the image on the scaled point; a 16 by 16
            // icon at (20, 40) is drawn from (12, 32).
            g.drawImage(this.markerImage.getImage(), markerPoint.x - x, markerPoint.y - y, null);
            if (HotspotStyle.guard != 0) {
               break;
            }
         }
      }
   }

   @Override
   public void setIcon(ImageIcon markerImage) {
      this.markerImage = markerImage;
   }
}
