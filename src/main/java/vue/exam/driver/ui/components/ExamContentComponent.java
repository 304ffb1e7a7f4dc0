/*
 * Contract for exam content items. Each item exposes a Swing component, can be configured from a
 * ContentNode, and answers layout questions about fixed size, height and width. It extends
 * LayoutItem and also covers focus, orientation, visibility, scrolling and viewing-state queries,
 * with no behaviour defined here.
 */
package vue.exam.driver.ui.components;

import java.awt.ComponentOrientation;

import javax.swing.JComponent;

import vue.exam.core.content.ContentNode;

public abstract interface ExamContentComponent extends LayoutItem
{
  public abstract void clear();

  public abstract void release();

  public abstract JComponent getComponent();

  public abstract void setFocused();

  public abstract void interrupt();

  public abstract boolean setInitialFocus();

  public abstract boolean acceptsInitialFocus();

  public abstract boolean isReconfigurable();

  public abstract void configure(ContentNode node);

  public abstract boolean isCompletelyViewed();

  public abstract boolean isExhibitsViewedCompletely();

  public abstract boolean isFixedSize();

  public abstract boolean isFixedHeight();

  public abstract boolean isFixedWidth();

  public abstract boolean isTimeoutAllowed();

  public abstract boolean isAccommodationSupported();

  public abstract void layoutComplete();

  public abstract ComponentOrientation getComponentOrientation();

  public abstract void setComponentOrientation(ComponentOrientation orientation);

  public abstract void setVisible(boolean visible);

  public abstract boolean handlesScrolling();
}
