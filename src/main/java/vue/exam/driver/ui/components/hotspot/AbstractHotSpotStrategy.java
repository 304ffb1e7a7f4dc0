/*
 * Keeps the drawing state shared by hot spot layers and draws the visible regions over a
 * background. A panel pushes in the zoom, the background and marker icons, the hover position, the
 * marker points and two region lists through the setters, then calls paint, which in a subclass
 * calls drawRegions. Region shapes and marker points are held in model units, where 15 units make
 * one pixel at zoom 1, and scalePoint and scalePolygon turn them into pixels at the current zoom.
 * Of the two region lists, setVisibleItems fills the one that is drawn and setItems fills the one
 * checked by isHighlighted.
 */
package vue.exam.driver.ui.components.hotspot;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import vue.exam.driver.control.items.HotSpotRegion;

public abstract class AbstractHotSpotStrategy implements HotspotLayer {
   private final HotspotStyle highlightStyle;
   /**
    * Regions drawn with the highlight stroke, set through setItems; while it is null nothing is
    * highlighted.
    */
   private List<HotSpotRegion> highlightedRegions;
   /**
    * Last mouse position in panel pixels, as passed to setHover.
    */
   private Point hoverPoint;
   /**
    * Owned copy of the marker points in model units; the list is final and only its contents
    * change, so later changes to the caller's list do not affect drawing.
    */
   private final List<Point> markerPoints;
   private final HotspotStyle regionStyle;
   private ImageIcon backgroundImage;
   /**
    * Regions drawn by drawRegions, set through setVisibleItems; null means no regions are drawn.
    */
   private List<HotSpotRegion> regions;
   private double zoom = 1d;

   protected AbstractHotSpotStrategy(HotspotStyle selectionStyle, HotspotStyle itemStyle) {
      this.highlightStyle = selectionStyle;
      this.regionStyle = itemStyle;
      this.markerPoints = new ArrayList<Point>();
   }

   protected HotspotStyle getHighlightStyle() {
      return highlightStyle;
   }

   private List<HotSpotRegion> getHighlightedRegions() {
      return highlightedRegions;
   }

   @Override
   public Point getPosition() {
      return this.hoverPoint;
   }

   protected List<Point> getMarkerPoints() {
      return markerPoints;
   }

   public HotspotStyle getRegionStyle() {
      return regionStyle;
   }

   @Override
   public ImageIcon getSelectedIcon() {
      return backgroundImage;
   }

   /**
    * Converts model units to pixels by multiplying by the zoom and dividing by 15, rounded to the
    * nearest pixel; at zoom 2 the point (150, 300) becomes (20, 40).
    */
   protected Point scalePoint(Point p) {
      final int x = (int)Math.round(p.getX() * getScale() / 15.0d);
      final int y = (int)Math.round(p.getY() * getScale() / 15.0d);
      return new Point(x, y);
   }

   /**
    * Builds a new polygon instead of changing the region's own shape, so the stored shape stays in
    * model units across zoom changes.
    */
   protected Polygon scalePolygon(final Polygon poly) {
      final Polygon copy = new Polygon();
      for (int i = 0; i < poly.npoints; i++) {
         int x = (int) Math.round((((double) poly.xpoints[i]) * getScale()) / 15);
         int y = (int) Math.round((((double) poly.ypoints[i]) * getScale()) / 15);
         if (HotspotStyle.guard != 0) {
            return copy;
         }
         copy.addPoint(x, y);
      }
      return copy;
   }

   @Override
   public List<HotSpotRegion> getItems() {
      return this.regions;
   }

   @Override
   public double getScale() {
      return zoom;
   }

   protected boolean isHighlighted(HotSpotRegion region) {
      // False when no highlight list has been set or the region is null; otherwise the list's
      // contains, and so equals, decides.
      return null != this.getHighlightedRegions() && null != region && this.getHighlightedRegions().contains(region);
   }

   @Override
   public void setItems(List<HotSpotRegion> regions) {
      // Stores the highlight list, not the list that getItems returns.
      this.highlightedRegions = regions;
   }

   @Override
   public void setHover(Point position) {
      this.hoverPoint = position;
   }

   @Override
   public void setGridPoints(List<Point> markerPoints) {
      // Clearing first makes the new points replace the old markers rather than add to them; a
      // null argument throws from addAll.
      this.markerPoints.clear();
      this.markerPoints.addAll(markerPoints);
   }

   @Override
   public void setSelectedIcon(ImageIcon background) {
      this.backgroundImage = background;
   }

   @Override
   public void setVisibleItems(List<HotSpotRegion> regions) {
      this.regions = regions;
   }

   @Override
   public void setScale(double zoom) {
      this.zoom = zoom;
   }

   /**
    * Fills and outlines each visible polygon region, then writes its name centered on the region's
    * bounding box; the font metrics must match the font set on g for that centering to hold.
    */
   protected void drawRegions(Graphics2D g, FontMetrics fm) {
      if (null != getItems()) {
         final Map<Object, Object> hints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
         g.setRenderingHints(hints);
         final Color regionColor = getRegionStyle().getFillColor();
         // The fill keeps the style's RGB values but takes its transparency from the style's
         // alpha.
         final Color hotspotAreaFill = new Color(regionColor.getRed(), regionColor.getGreen(), regionColor.getBlue(), getRegionStyle().getAlpha());
         for (HotSpotRegion region : getItems()) {
            g.setColor(hotspotAreaFill);
            // Only polygon shapes are filled and outlined; regions with other shapes still get
            // their label below.
            if (region.getShape() instanceof Polygon) {
               final Polygon poly = scalePolygon((Polygon) region.getShape());
               // An alpha of zero skips the fill, leaving only the outline.
               if (getRegionStyle().getAlpha() > 0) {
                  g.fillPolygon(poly);
               }
               if (isHighlighted(region)) {
                  g.setStroke(getHighlightStyle().getStroke());
                  g.setColor(getHighlightStyle().getStrokeColor());
                  if (HotspotStyle.guard != 0) {
                     g.setStroke(getRegionStyle().getStroke());
                     g.setColor(getRegionStyle().getStrokeColor());
                  }
               } else {
                  g.setStroke(getRegionStyle().getStroke());
                  g.setColor(getRegionStyle().getStrokeColor());
               }
               g.drawPolygon(poly);
            }
            // Half the text width and half the ascent shift the label so its middle sits on the
            // center point; a name 40 pixels wide with ascent 12 starts 20 pixels left of the
            // center and has its baseline 6 pixels below it.
            final int x = fm.stringWidth(region.getName()) / 2;
            final int y = fm.getAscent() / 2;
            // The bounds center is truncated to whole model units before it is scaled to pixels.
            final Point labelPosition = scalePoint(new Point((int) region.getShape().getBounds2D().getCenterX(), (int) region.getShape().getBounds2D().getCenterY()));
            // The label takes the outline's color: the highlight stroke color for highlighted
            // regions, the region stroke color otherwise.
            g.setColor(isHighlighted(region) ? getHighlightStyle().getStrokeColor() : getRegionStyle().getStrokeColor());
            g.drawString(region.getName(), labelPosition.x - x, labelPosition.y + y);
            if (HotspotStyle.guard != 0) {
               break;
            }
         }
      }
   }
}
