/*
 * Builds a HotSpotPanel from a hot spot content node, taking resources from the container held by
 * the base factory. createPanel checks its arguments and reads the background and marker images
 * named by the node's attributes. It then builds a region style and a highlight style that share
 * fill color and alpha but differ in border, and wires both into an IconHotSpotStrategy. The panel
 * is given the font, the mouse listener and the zoom before the base factory configures it. A
 * missing marker falls back to a default image from the resource container, and creation fails if
 * that default cannot be found either.
 */
package vue.exam.driver.ui.components.hotspot;

import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.io.IOException;

import javax.swing.ImageIcon;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.Border;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;

public class HotSpotPanelFactory extends BaseHotSpotPanelFactory {

   public HotSpotPanelFactory(ResourceContainer container) {
      super(container);
   }
   
   /**
    * Resource key for the default marker image, returned by getImageKey.
    */
   private static final String defaultImageKey = decodeString("");
   private static final String[] strings = {decodeString(""), decodeString(""), decodeString(""), decodeString(""),
         decodeString(""), decodeString("")};
   
   // Strings are stored XOR-masked and unmasked when the class is loaded.
   private static String decodeString(String masked) {
      // Uses the same position-cycling XOR as the panel's decoder, with its own five keys.
      final char[] chars = masked.toCharArray();
      int index = 0;
      while (index < chars.length) {
         final int key;
         switch (index % 5) {
            case 0:
               key = 125;
               break;
            case 1:
               key = 116;
               break;
            case 2:
               key = 87;
               break;
            case 3:
               key = 102;
               break;
            default:
               key = 83;
               break;
         }
         chars[index] = (char) (chars[index] ^ key);
         index++;
      }
      return new String(chars).intern();
   }
   
   /**
    * Looks up the default marker image by key; a missing resource becomes a RuntimeException, so a
    * null icon never reaches the panel from here.
    */
   private ImageIcon createDefaultImage() {
      ImageIcon imageIcon = getResourceContainer().getImageResource(getImageKey(), strings[1]);
      if (null == imageIcon) {
         throw new RuntimeException(strings[0]);
      }
      return imageIcon;
   }
   
   /**
    * Falls back to the default marker both when the node has no marker attribute and when reading
    * the node gives no image; any IOException from readImage propagates.
    */
   private ImageIcon loadImage(ContentNode markerNode) throws IOException {
      if (markerNode == null) {
         return createDefaultImage();
      } 
      ImageIcon markerIcon = readImage(markerNode);
      return markerIcon != null ? markerIcon : createDefaultImage();
   }
   
   @Override
   protected String getImageKey() {
      return defaultImageKey;
   }
   
   @Override
   public HotSpotPanel createPanel(ContentNode hotSpotNode, double zoomFactor, Font font, MouseAdapter mouseListener) throws IOException {
      int guard = HotspotStyle.guard;
      Validator.notNull(strings[2], hotSpotNode);
      // The node's content type is checked against HOT_SPOT_COMPONENT before any image is read.
      Validator.isEqual(strings[5], NodeType.HOT_SPOT_COMPONENT, hotSpotNode.getContentType());
      Validator.notNull(strings[3], font);
      Validator.notNull(strings[4], mouseListener);
      // The background is read without a fallback, so whatever readImage returns goes to the
      // strategy and the panel unchanged.
      ImageIcon backgroundIcon = readImage((ContentNode) hotSpotNode.getAttribute(AttributeKey.HOT_SPOT_BACKGROUND_IMAGE));
      ImageIcon markerIcon = loadImage((ContentNode) hotSpotNode.getAttribute(AttributeKey.HOT_SPOT_MARKER_IMAGE));
      int alpha = getAlpha();
      Border regionBorderResource = getBorder(BaseHotSpotPanelFactory.BorderName.Region);
      Border highlightBorderResource = getBorder(BaseHotSpotPanelFactory.BorderName.Highlight);
      Color fillColor = getFillColor();
      // Both styles share the fill color and alpha; only the border resource differs, so the
      // highlight shows in the outline.
      HotspotStyle regionStyle = createStyle(regionBorderResource, fillColor, alpha);
      HotspotStyle highlightStyle = createStyle(highlightBorderResource, fillColor, alpha);
      // Argument order is region style, then highlight style, matching the IconHotSpotStrategy
      // constructor.
      HotspotLayer showIconStrategy = new IconHotSpotStrategy(regionStyle, highlightStyle);
      showIconStrategy.setSelectedIcon(backgroundIcon);
      showIconStrategy.setIcon(markerIcon);
      HotSpotPanel hotSpotPanel = new HotSpotPanel(backgroundIcon, markerIcon, showIconStrategy);
      // The panel passes the font on to its inner panel, where region labels are measured and
      // drawn.
      hotSpotPanel.setFont(font);
      hotSpotPanel.setMouseListener(mouseListener);
      hotSpotPanel.setZoomFactor(zoomFactor);
      // The base factory's setup runs last, on a fully wired panel.
      configurePanel(hotSpotPanel);
      if (Event.guard != 0) {
         guard++;
         HotspotStyle.guard = guard;
      }
      return hotSpotPanel;
   }
}
