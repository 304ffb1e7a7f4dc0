/*
 * Renders an inline image for a styled-text element as a Swing view. The constructor reads an
 * alignment code, optional explicit width and height, and the element's icon from the element
 * attributes, then adjusts the icon for the chosen media. Painting, span and alignment queries all
 * use these final values. Document insert, remove and change notifications refresh a mutable
 * outline colour that paint draws around the image. Mapping between model and view treats the
 * whole image as one unit, with the caret either before or after it.
 */
package vue.exam.driver.ui.swing.text;

import com.vue.core.ui.util.Media;
import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.exam.driver.ui.swing.text.StyledTextDocument;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.ImageIcon;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

import vue.exam.core.state.Event;

/**
 * Displays an image when StyledTextDocument encounters
 * an Image tag.
 *
 */
public class ImageIconView extends View
{
  public ImageIconView(Element elem)
  {
    super(elem);
    int colorCount = IndentedParagraphView.renderCount;
    Short alignment = (Short)elem.getAttributes().getAttribute(STRINGS[2]);

    // Maps the alignment code to the ratio that getAlignment later passes to IconAlignment.compute
    // for the vertical axis: 0 for leftIndentSpaces, 0.425 for centeredText, and 1 for every other
    // code.
    switch(FormattingControlWord.fromShort(alignment))
    {
    case leftIndentSpaces:
      alignmentRatio = 0.0f;
      break;
    case centeredText:
      alignmentRatio = 0.425f;
      break;
    default:
      alignmentRatio = 1.0f;
    }

    // Either size may be absent and stay null; getPreferredSpan and alignIconInBounds both test
    // for null before using it.
    explicitWidth = (Integer) elem.getAttributes().getAttribute(STRINGS[3]);
    explicitHeight = (Integer) elem.getAttributes().getAttribute(STRINGS[4]);
    Document document = elem.getDocument();
    Media media;
    // Only a StyledTextDocument supplies its own media, and even then a nonzero
    // IndentedParagraphView.renderCount, sampled above, replaces it with Media.DEFAULT_SCREEN;
    // every other document uses Media.DEFAULT_SCREEN.
    if(document != null && document instanceof StyledTextDocument)
    {
      media = ((StyledTextDocument)document).getMedia();
      if (colorCount!=0) media = Media.DEFAULT_SCREEN;
    }
    else
      media = Media.DEFAULT_SCREEN;
    // The icon is adjusted once here, so every later width, height and drawImage call uses the
    // adjusted icon.
    icon = UserInterfaceUtilities.getDPIAdjustedImageIcon((ImageIcon) StyleConstants.getIcon(elem.getAttributes()), media);
  }

  @Override
  public float getAlignment(int axis)
  {
    // Only the vertical axis uses the stored ratio and the icon height; the horizontal axis keeps
    // the View default.
    switch (axis)
    {
      case View.Y_AXIS:
        return IconAlignment.compute(alignmentRatio, this, icon.getIconHeight());
      default:
        return (super.getAlignment(axis));
    }
  }

  @Override
  public Shape modelToView(int position, Shape currentAllocation, Position.Bias currentBias) throws BadLocationException
  {
    int startOffset = getStartOffset();
    int endOffset = getEndOffset();

    // Positions outside the element's own range are rejected, with the position and both offsets
    // joined into the message.
    if((position < startOffset) || (position > endOffset))
      throw new BadLocationException(position + STRINGS[0] +
                                     startOffset + ',' + endOffset, position);

    Rectangle bounds = currentAllocation.getBounds();

    // Returns a zero-width caret rectangle at the left edge, or at the right edge for the end
    // offset: bounds at x 10 and width 40 give x 50 for the end offset.
    if(position == endOffset)
      bounds.x += bounds.width;

    bounds.width = 0;

    return (bounds);
  }

  @Override
  public int viewToModel(float fromXPos, float fromYPos, Shape currentAllocation, Position.Bias[] theBias)
  {
    Rectangle allocationRect = (Rectangle) currentAllocation;
    // Splits the image at its horizontal midpoint: for x 10 and width 40 the split is 30, so a
    // point at 25 maps to the start offset with forward bias, and 30 or more maps to the end
    // offset with backward bias. The bias array needs at least one slot.
    int startX = (allocationRect.x + (allocationRect.width >> 1));

    if(fromXPos < startX)
    {
      theBias[0] = Position.Bias.Forward;
      return (getStartOffset());
    }
    else
    {
      theBias[0] = Position.Bias.Backward;

      return (getEndOffset());
    }
  }

  @Override
  public float getPreferredSpan(int axis)
  {
    float size = 0;

    switch(axis)
    {
    case View.X_AXIS:
      // An explicit size counts only when positive; null, 0 or a negative value falls back to the
      // icon, so an explicit width of 0 with a 48-pixel icon gives 48.
      size = ((explicitWidth == null) || (explicitWidth <= 0)) ? icon.getIconWidth() : explicitWidth;
      break;
    case View.Y_AXIS:
      size = ((explicitHeight == null) || (explicitHeight <= 0)) ? icon.getIconHeight() : explicitHeight;
      break;
    default:
      // Only X_AXIS and Y_AXIS are accepted.
      throw new IllegalArgumentException(STRINGS[5] + axis);
    }

    return (size);
  }

  @Override
  public void insertUpdate(DocumentEvent evt, Shape bounds, ViewFactory viewFactory) {
    // Each update notification first lets View do its own handling, then refreshes the outline
    // colour so the next paint uses it.
    super.insertUpdate(evt, bounds, viewFactory);
    updateBackground(evt);
  }

  @Override
  public void removeUpdate(DocumentEvent evt, Shape bounds, ViewFactory viewFactory) {
    super.removeUpdate(evt, bounds, viewFactory);
    updateBackground(evt);
  }

  @Override
  public void changedUpdate(DocumentEvent evt, Shape bounds, ViewFactory viewFactory) {
    super.changedUpdate(evt, bounds, viewFactory);
    updateBackground(evt);
  }

  private void updateBackground(DocumentEvent evt) {
    Document doc = evt.getDocument();

    // Reads a named style's foreground colour; a missing style sets the colour to null, which
    // suppresses the outline. Documents that are not StyledDocuments leave the current colour
    // unchanged.
    if (doc instanceof StyledDocument) {
      StyledDocument sDoc = (StyledDocument) doc;
      AttributeSet attrSet = sDoc.getStyle(STRINGS[1]);
      background = attrSet==null?null:(Color) attrSet.getAttribute(StyleConstants.Foreground);
    }
  }

  /**
   * Centers the icon within the explicit width and/or height, where given.
   *
   * @param explicitWidth
   * @param explicitHeight
   * @param imageWidth
   * @param iconHeight
   * @param allocationRectangle
   */
  private static void alignIconInBounds(Integer explicitWidth, Integer explicitHeight, Integer imageWidth, Integer iconHeight, Rectangle allocationRectangle)
  {
    if(null != explicitWidth && null != explicitHeight)
    {
      // Centres by half the leftover space, using integer division: an explicit width of 100 with
      // a 60-pixel image moves x by 20, and a width of 50 with the same image moves x by -5.
      allocationRectangle.x += ((explicitWidth - imageWidth) / 2);
      allocationRectangle.y += ((explicitHeight - iconHeight) / 2);
    }
    else if(null != explicitWidth)
    {
      allocationRectangle.x += ((explicitWidth - imageWidth) / 2);
    }
    else if(null != explicitHeight)
    {
      allocationRectangle.y += ((explicitHeight - iconHeight) / 2);
    }
  }

  @Override
  public void paint(Graphics graphics, Shape bounds)
  {
    int counter = IndentedParagraphView.renderCount;
    // Non-rectangular shapes are reduced to their bounding box.
    Rectangle allocationRectangle = (bounds instanceof Rectangle) ? (Rectangle) bounds : bounds.getBounds();
    Rectangle oldClip = graphics.getClipBounds();

    // Restrict the graphics here, since we can be sure the bounds are not null
    if(null != oldClip)
    {
      graphics.clipRect(allocationRectangle.x, allocationRectangle.y,
                        allocationRectangle.width, allocationRectangle.height);
    }

    int imageWidth = icon.getIconWidth();
    int iconHeight = icon.getIconHeight();

    // Shifts the origin so the icon, drawn at its own size rather than the explicit size, sits
    // centred in any explicit box.
    alignIconInBounds(explicitWidth, explicitHeight, imageWidth, iconHeight, allocationRectangle);

    graphics.drawImage(icon.getImage(), allocationRectangle.x, allocationRectangle.y,
                       imageWidth, iconHeight, icon.getImageObserver());

    // Passes one pixel less in each dimension because Graphics.drawRect covers width+1 by height+1
    // pixels, so the outline lands on the image's edge pixels.
    drawOutline(background, graphics, allocationRectangle.x, allocationRectangle.y,
                imageWidth - 1, iconHeight - 1);

    // Reset the clip
    if(null != oldClip)
      graphics.setClip(oldClip.x, oldClip.y, oldClip.width, oldClip.height);
    // When Event.activeCount is nonzero, the shared renderCount becomes the value read at the
    // start of paint plus one.
    if(Event.activeCount!=0)
      IndentedParagraphView.renderCount=counter+1;
  }

  private static void drawOutline(Color color, Graphics graphics, int allocationX, int allocationY,
                                  int imageWidth, int iconHeight)
  {
    if(color != null)
    {
      graphics.setColor(color);
      graphics.drawRect(allocationX, allocationY, imageWidth, iconHeight);
    }
  }

  /**
   * Restores an encoded string constant.
   */
  private static String decode(String encoded)
  {
    // Each character is XORed with a key picked by its index modulo 5, and the result is interned.
    char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++)
    {
      int key;
      switch (index % 5)
      {
        case 0:
          key = 62;
          break;
        case 1:
          key = 63;
          break;
        case 2:
          key = 77;
          break;
        case 3:
          key = 124;
          break;
        default:
          key = 76;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }

  private final Integer explicitHeight;
  private final Integer explicitWidth;
  private final ImageIcon icon;
  private final float alignmentRatio;
  /**
   * Outline colour, reset on every document update; null means no outline is drawn.
   */
  private Color background;

  /**
   * Used by index: 0 joins the bad-location message, 1 names the style for the outline colour, 2
   * to 4 are the attribute keys for alignment, width and height, and 5 prefixes the bad-axis
   * message.
   */
  private static final String[] STRINGS =
      new String[] { decode(""), decode(""),
                     decode(""), decode(""), decode(""), decode("") };
}
