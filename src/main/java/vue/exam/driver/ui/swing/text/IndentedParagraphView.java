package vue.exam.driver.ui.swing.text;

import com.vue.exam.driver.ui.swing.text.StyledTextConstants;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.HashMap;
import java.util.Map;

import javax.swing.text.Element;
import javax.swing.text.PVParagraphView;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

import vue.exam.driver.accessibility.FocusCycleConfigurator;

/**
 * An implementation of ParagraphView, which indents the first line.
 */
public class IndentedParagraphView extends PVParagraphView
{
  public IndentedParagraphView(Element elem)
  {
   super(elem);
   paintFirstChild = true;

  }
  @Override
  protected void paintChild(Graphics g, Rectangle alloc, int index) {
    if ((index==0) && (!paintFirstChild)) return;
    super.paintChild(g, alloc, index);
  }
  /**
   * Paints a view.
   *
   * View overrides this method to allow a view to be allocated to paint
   * the representation of a portion of the document model.  The coordinate
   * system used when rendering is defined by the given allocation of bounds.
   * If a vertical axis is labeled, it is assumed to go up - even though it
   * may visually be positioned down if the allocation bounds indicates an
   * inverted coordinate system.   Labeling can be used to indicate things
   * like a baseline attribute.
   * <p>
   * The graphics context has a language specific text rendering state in it.
   * When a View changes this, it is the responsibility of the View to reset
   * the state after it is finished painting.
   *
   * @param g the graphics context, with a language specific text
   * rendering state, such as the value of the
   * <code>java.awt.RenderingHints.KEY_TEXT_ANTIALIASING</code> attribute.
   * @param allocation the allocated region to render into
   * @see View#paint
   */
  public void paint(Graphics g, Shape allocation) {
    Rectangle alloc = allocation instanceof Rectangle?(Rectangle)allocation:allocation.getBounds();

    float fSize = alloc.x + getLeftInset();
    // Paint first child outside first indent.
    if (firstLineIndent < 0) {
      Shape child0alloc = getChildAllocation(0, allocation);
      if (child0alloc != null && child0alloc.intersects(alloc)) {
        int start = alloc.x + getLeftInset() + firstLineIndent;
        int end = alloc.y + getTopInset();
        Rectangle clip = g.getClipBounds();
        Rectangle rc = new Rectangle();
        rc.x = start + getOffset(X_AXIS, 0);
        rc.y = end + getOffset(Y_AXIS, 0);
        rc.width = getSpan(X_AXIS, 0) - firstLineIndent;
        rc.height = getSpan(Y_AXIS, 0);

        if (rc.intersects(clip)) {
          rc.x -= firstLineIndent;
          paintFirstChild = true;
          paintChild(g, rc, 0);
          paintFirstChild = false;
        }
      }
    }

    super.paint(g, allocation);
  }
  private Map<Integer,TabHandler> tabHandlers;
  private TabHandler getTabHandler(int alignment)
  {
    if (tabHandlers==null)
    {
      tabHandlers = new HashMap<Integer,TabHandler>(5);
      tabHandlers.put(TabStop.ALIGN_LEFT, new LeftTabHandler(this, null));
      tabHandlers.put(TabStop.ALIGN_BAR, new LeftTabHandler(this, null));
      tabHandlers.put(TabStop.ALIGN_CENTER, new CenterTabHandler(this, null));
      tabHandlers.put(TabStop.ALIGN_RIGHT, new RightTabHandler(this, null));
      tabHandlers.put(TabStop.ALIGN_DECIMAL, new DecimalTabHandler(this, null));
    }
    return tabHandlers.get(alignment);
  }

  @Override
  public float nextTabStop(float x, int tabOffset) {
    // Left and right aligned text use the default tab handling
    if (StyleConstants.ALIGN_LEFT == justification||
        StyleConstants.ALIGN_RIGHT == justification) return super.nextTabStop(x, tabOffset);
    TabSet tabs = getTabSet();
    if (tabs == null) {
      // a tab every 72 pixels.
      return computeNextTabPosition(x, getTabBase(), 72.0f);
    }
    TabStop tabStop = tabs.getTabAfter(x + .01f);
    if (tabStop == null) {
      // no further tab stop
      return getTabBase() + x + 5.0f;
    }
    return getTabHandler(tabStop.getAlignment()).nextTabStop(x, tabOffset, tabStop);
  }
  static private float computeNextTabPosition(float x, float tabOrigin, float tabStopDistance) {
    float remainder = (float)Math.floor((double)(x - tabOrigin) / tabStopDistance);
    return tabOrigin + (tabStopDistance * (remainder + 1.0f));
  }
  @Override
  protected void setJustification(int justification) {
    super.setJustification(justification);
    this.justification = justification;
  }

  private int justification;
  private boolean paintFirstChild;

  final float tabBase() {
    return getTabBase();
  }

/**
   * Returns the width of the text after the given offset up to the next occurrence of one of the
   * target characters, or up to the end of this view if there is none.
   */
  final float getCharSpan(char[] target, int end) {
    int offset = findOffsetToCharactersInString(target, end + 1);

    return getPartialSize(end + 1, offset == -1 ? getEndOffset() : offset);
  }
  @Override
  public float getMinimumSpan(int axis)
  {
    if (isWholeDocumentNonRendered()) return 0;
    return super.getMinimumSpan(axis);
  }
  private boolean isWholeDocumentNonRendered()
  {
    boolean wholeDocumentNonRendered = false;
    if (FocusCycleConfigurator.isEnabled())
    {
      Integer nonRenderedInt = (Integer)
          this.getDocument().getProperty(StyledTextConstants.IMAGE_NON_RENDERED_KEY);
      if (nonRenderedInt != null && nonRenderedInt == this.getDocument().getLength())
        wholeDocumentNonRendered = true;
    }
    return wholeDocumentNonRendered;
  }
  public static int renderCount;
}
