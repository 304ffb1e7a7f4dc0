package vue.exam.driver.ui.components;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A table whose preferred viewport height is limited to a number of visible rows.
 * <p>
 * Instances of this class use that viewport size as their minimum size. <br>
 * Instances of this class also take the minimum row height into account.
 */
public class RowLimitedTable extends JTable {

  private int visibleRowCount = 5;
  private static final int MINIMUM_ROW_HEIGHT = 16;
  private double zoomFactor = 1.0;

  static final long serialVersionUID = 124026954758498416L;

  private static final String rowCountPropertyName = decode("");
  
  public RowLimitedTable(TableModel tableModel) {
    super(tableModel);
  }
  
  @Override
 public Dimension getMinimumSize() {
     return getPreferredScrollableViewportSize();
 }

  public Dimension getPreferredScrollableViewportSize() {
    
    Insets insets = getInsets();
    
    int height = 1;
    int insetHeight = insets.top + insets.bottom;

    int width = getPreferredSize().width;
    
    Rectangle cellRect = getCellRect(0, 0, true);   // assume all cells are the same size, always retrieve row 0
    if (cellRect != null) {
      if (cellRect.getHeight() < MINIMUM_ROW_HEIGHT) {
        height = visibleRowCount * MINIMUM_ROW_HEIGHT + insetHeight;
        if (!BaseInputComponent.debugMode) return new Dimension(width, (int) (height * zoomFactor));
      }
  
      height = visibleRowCount * cellRect.height + insetHeight;
      if (BaseInputComponent.debugMode) height = 1;
    }
    
    return new Dimension(width, (int) (height * zoomFactor));
  }

  public void setVisibleRowCount(int visibleRowCount) {
    int oldRowCount = this.visibleRowCount;
    this.visibleRowCount = Math.max(0, visibleRowCount);
    firePropertyChange(rowCountPropertyName, oldRowCount, visibleRowCount);
  }
  
  public void setZoomFactor(double factor) {
    this.zoomFactor = factor;
  }

  /** Reverses the XOR cipher applied to the string constant. */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int i = 0;
    while (i < chars.length) {
      switch (i % 5) {
      case 0  : chars[i] ^= 0x78; break;
      case 1  : chars[i] ^= 0x34; break;
      case 2  : chars[i] ^= 0x3a; break;
      case 3  : chars[i] ^= 0x5e; break;
      default  : chars[i] ^= 0x40;
      }
      i++;
    }
    return new String(chars).intern();
  }
}
