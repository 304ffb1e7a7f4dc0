/*
 * Describes one scanned page: its resolution, page number, full, preview and thumbnail images, and
 * blank, complete and selected flags.
 */
package vue.exam.driver.ui.components.scannedresponse;

import java.awt.Image;

public interface ScanPageInfo {
  public int getDpi();

  public int getPageNumber();

  public Image getImage();

  public Image getPreview();

  public Image getThumbnail();

  public boolean isBlank();

  public boolean isComplete();

  public boolean isSelected();
}
