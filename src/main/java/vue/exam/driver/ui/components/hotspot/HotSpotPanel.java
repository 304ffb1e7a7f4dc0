/*
 * Shows a background image with hot spot regions and marker icons drawn over it, leaving all
 * drawing, hit testing and cursor choice to a HotspotLayer. The outer panel keeps the unscaled
 * images. On each zoom change it pushes the zoom and freshly scaled copies into the layer, then
 * validates so the inner ImagePanel's preferred size follows the new background. ImagePanel paints
 * the background and then the layer, tracks the hover point to choose the cursor, and converts
 * clicks from pixels into model units before passing them to the listener set through
 * setMouseListener. Region lists and marker points pass straight through to the layer.
 */
package vue.exam.driver.ui.components.hotspot;

import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.util.Validator;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.apache.log4j.Logger;

import vue.exam.driver.control.items.HotSpotRegion;

/**
 * Panel that shows a background image with hot spot regions and marker icons drawn over it.<br>
 *
 * You may show any sub set of hot spot regions by calling {@link #showRegions(List)}.<br>
 * You may pass in hot spot regions to be marked as selected with {@link #highlightRegions(List)}.
 */
public final class HotSpotPanel extends JPanel {
   private static final Logger LOG = Logger.getLogger(HotSpotPanel.class);
   private static final long serialVersionUID = 1L;
   /**
    * Marker icon at zoom 1; each zoom change scales from this copy, never from an earlier scaled
    * one.
    */
   private final ImageIcon unscaledMarkerImage;
   /**
    * Background image at zoom 1, kept for the same reason as the marker.
    */
   private final ImageIcon unscaledBackgroundImage;
   private double zoomFactor = 1.0;
   /**
    * Holds all drawing state; the inner panel shares this same instance.
    */
   private final HotspotLayer showSelectionStrategy;
   private final ImagePanel imagePanel;
   private static final String[] strings = {decode(""), decode(""), decode(""), decode("")};

   // Strings are stored XOR-masked and unmasked when the class is loaded.
   private static String decode(String masked) {
      // Each character is XORed with one of five keys chosen by its position modulo 5, so the
      // sixth character reuses the first key; applying the same pass twice restores the input.
      final char[] chars = masked.toCharArray();
      int index = 0;
      while (index < chars.length) {
         final int key;
         switch (index % 5) {
            case 0:
               key = 102;
               break;
            case 1:
               key = 126;
               break;
            case 2:
               key = 101;
               break;
            case 3:
               key = 86;
               break;
            default:
               key = 2;
               break;
         }
         chars[index] = (char) (chars[index] ^ key);
         index++;
      }
      return new String(chars).intern();
   }

   public HotSpotPanel(ImageIcon unscaledBackgroundImage, ImageIcon unscaledMarkerImage, HotspotLayer showSelectionStrategy) {
      // Arguments are checked before any state is stored or pushed into the layer.
      Validator.notNull(strings[2], unscaledBackgroundImage);
      Validator.notNull(strings[0], unscaledMarkerImage);
      Validator.notNull(strings[1], showSelectionStrategy);
      this.unscaledBackgroundImage = unscaledBackgroundImage;
      this.unscaledMarkerImage = unscaledMarkerImage;
      this.showSelectionStrategy = showSelectionStrategy;
      // The layer gets the unscaled icons first, so it has a background and a marker before any
      // zoom is applied.
      showSelectionStrategy.setSelectedIcon(this.unscaledBackgroundImage);
      showSelectionStrategy.setIcon(this.unscaledMarkerImage);
      setOpaque(true);
      // Applies zoom 1, which pushes scale 1 and the unscaled icons into the layer; setZoomFactor
      // touches only the layer and this panel, so it needs no inner panel yet.
      if (null != unscaledBackgroundImage) {
         setZoomFactor(this.zoomFactor);
      }
      this.imagePanel = new ImagePanel(showSelectionStrategy);
      this.setLayout(new BorderLayout());
      add(this.imagePanel, strings[3]);
   }

   /**
    * Sets the border of this component. The <code>border</code> property
    * is an object that draws a specified border around the 
    * component's perimeter.
    *
    * @param border the border to be rendered for this component
    */
   @Override
   public void setBorder(Border border) {
      super.setBorder(border);
   }

   @Override
   public void setEnabled(boolean enabled) {
      // The inner panel handles the mouse, so it follows the enabled state; while disabled it
      // ignores clicks and movement.
      super.setEnabled(enabled);
      this.imagePanel.setEnabled(enabled);
   }

   @Override
   public void setFont(Font font) {
      super.setFont(font);
      // Swing calls setFont while the JPanel superclass is still being built, before imagePanel is
      // assigned, so the null check is needed at that point.
      if (null != this.imagePanel) {
         this.imagePanel.setFont(font);
      }
   }

   /**
    * Takes a point in model units, such as the coordinates of a forwarded click, and returns the
    * marker point the layer links to it.
    */
   public Point findSelection(Point p) {
      return this.showSelectionStrategy.findLinkedPoint(p);
   }

   public void highlightRegions(final List<HotSpotRegion> highlightedRegions) {
      // The highlight list goes in through the layer's setItems; the repaint shows the change at
      // once.
      this.showSelectionStrategy.setItems(highlightedRegions);
      repaint();
   }

   public void setMarkerPoints(final List<Point> markerPoints) {
      this.showSelectionStrategy.setGridPoints(markerPoints);
      // Markers may now appear under the mouse or vanish from under it, so the inner panel
      // repaints and recomputes the cursor for the last hover position.
      this.imagePanel.refreshMarkerPoints();
   }

   public void setMouseListener(MouseAdapter listener) {
      imagePanel.setMouseListener(listener);
   }

   /**
    * At exactly 1.0 the unscaled icons are reused; any other factor scales both icons again from
    * the unscaled originals.
    */
   public void setZoomFactor(double zoomFactor) {
      ImageIcon markerIcon;
      ImageIcon backgroundIcon;
      this.zoomFactor = zoomFactor;
      // Double.compare gives 0 only for an exact match, so a factor of 0.9999 still goes through
      // scaling.
      if (Double.compare(1.0d, zoomFactor) == 0) {
         backgroundIcon = unscaledBackgroundImage;
         markerIcon = unscaledMarkerImage;
         if (HotspotStyle.guard != 0) {
            backgroundIcon = UserInterfaceUtilities.scaleImageIcon(unscaledBackgroundImage, zoomFactor);
            markerIcon = UserInterfaceUtilities.scaleImageIcon(unscaledMarkerImage, zoomFactor);
         }
      } else {
         backgroundIcon = UserInterfaceUtilities.scaleImageIcon(unscaledBackgroundImage, zoomFactor);
         markerIcon = UserInterfaceUtilities.scaleImageIcon(unscaledMarkerImage, zoomFactor);
      }
      // The layer needs the factor as well as the scaled icons, because it scales region and
      // marker coordinates itself.
      showSelectionStrategy.setScale(zoomFactor);
      showSelectionStrategy.setSelectedIcon(backgroundIcon);
      showSelectionStrategy.setIcon(markerIcon);
      // validate lays the panel out again so the inner panel's preferred size, read from the
      // layer's background icon, follows the zoom.
      validate();
      repaint();
   }

   public void showRegions(final List<HotSpotRegion> visibleRegions) {
      this.showSelectionStrategy.setVisibleItems(visibleRegions);
      repaint();
   }

   /**
    * Paints the background and the layer and turns its own mouse events, for which it registers
    * itself, into layer updates.
    */
   private static final class ImagePanel extends JPanel implements MouseListener, MouseMotionListener {
      private final HotspotLayer showSelectionStrategy;
      /**
       * Receives clicks in model units; it must be set before the first click on an enabled panel,
       * since mouseClicked calls it without a null check.
       */
      private MouseAdapter componentMouseListener;
      static final long serialVersionUID = -2950446004141465707L;
      private static final String strings = unmask("");

      // Strings are stored XOR-masked and unmasked when the class is loaded.
      private static String unmask(String masked) {
         final char[] chars = masked.toCharArray();
         int index = 0;
         while (index < chars.length) {
            final int key;
            switch (index % 5) {
               case 0:
                  key = 39;
                  break;
               case 1:
                  key = 64;
                  break;
               case 2:
                  key = 121;
                  break;
               case 3:
                  key = 103;
                  break;
               default:
                  key = 94;
                  break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
         }
         return new String(chars).intern();
      }
      
      ImagePanel(final HotspotLayer showSelectionStrategy) {
         Validator.notNull(strings, showSelectionStrategy);
         this.showSelectionStrategy = showSelectionStrategy;
         addMouseListener(this);
         addMouseMotionListener(this);
      }

      public void setMouseListener(MouseAdapter listener) {
         this.componentMouseListener = listener;
      }

      public void selectMouseCursor(Point cp) {
         if (null != cp) {
            // Only the cursor changes here; nothing is repainted.
            setCursor(showSelectionStrategy.cursorAt(cp));
         }
      }

      @Override
      public void mouseClicked(MouseEvent me) {
         if (isEnabled()) {
            final Point p = me.getPoint();
            // Reverses the layer's scaling, pixels times 15 divided by the zoom and rounded; at
            // zoom 2 a click at (20, 40) becomes (150, 300).
            final int x = (int) Math.round(15.0d / this.showSelectionStrategy.getScale() * p.getX());
            final int y = (int) Math.round(15.0d / this.showSelectionStrategy.getScale() * p.getY());
            // The new event keeps the original id, time, modifiers, click count and popup flag,
            // but has this panel as its source and carries model coordinates.
            final MouseEvent event = new MouseEvent(this, me.getID(), me.getWhen(), me.getModifiers(), x, y, me.getClickCount(), me.isPopupTrigger());
            this.componentMouseListener.mouseClicked(event);
         }
      }

      @Override
      public void mouseDragged(MouseEvent me) {
      }

      @Override
      public void mouseEntered(MouseEvent me) {
         // A disabled panel always shows the default cursor.
         setCursor(isEnabled() ? showSelectionStrategy.cursorAt(me.getPoint()) : Cursor.getDefaultCursor());
      }

      @Override
      public void mouseExited(MouseEvent me) {
         setCursor(Cursor.getDefaultCursor());
         if (isEnabled()) {
            // The exit point is stored as the hover position before the repaint.
            this.showSelectionStrategy.setHover(me.getPoint());
            repaint();
         }
      }

      @Override
      public void mouseMoved(MouseEvent me) {
         if (isEnabled()) {
            this.showSelectionStrategy.setHover(me.getPoint());
            // The cursor is chosen from the point just stored, read back through the layer.
            selectMouseCursor(showSelectionStrategy.getPosition());
            repaint();
         }
      }

      @Override
      public void mousePressed(MouseEvent arg0) {
      }

      @Override
      public void mouseReleased(MouseEvent arg0) {
      }

      @Override
      public Dimension getPreferredSize() {
         final ImageIcon ii = showSelectionStrategy.getSelectedIcon();
         // Without a background the panel asks for 10 by 10 pixels; otherwise it matches the
         // current, possibly scaled, background.
         return null == ii ? new Dimension(10, 10) : new Dimension(ii.getIconWidth(), ii.getIconHeight());
      }

      @Override
      public void paint(Graphics gIn) {
         // super.paint runs first, then the background is drawn at the top-left and the layer
         // draws over it, so this order decides what covers what.
         super.paint(gIn);
         final Graphics2D g = (Graphics2D) gIn;
         final ImageIcon ii = showSelectionStrategy.getSelectedIcon();
         if (null != ii) {
            gIn.drawImage(ii.getImage(), 0, 0, null);
         }
         // The layer gets the panel's font together with its metrics, so its label centering
         // matches the drawn text.
         final FontMetrics fm = getFontMetrics(getFont());
         g.setFont(getFont());
         showSelectionStrategy.paint(g, fm);
      }

      public void refreshMarkerPoints() {
         repaint();
         selectMouseCursor(showSelectionStrategy.getPosition());
      }
   }
}
