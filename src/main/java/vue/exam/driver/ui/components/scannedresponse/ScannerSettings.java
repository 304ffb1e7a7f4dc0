/*
 * Configuration of the scanner for a scanned-response item: scanner and source names, paper size,
 * resolution, dimensions, brightness, contrast and timeout, plus loading images and thumbnails in
 * a given format.
 */
package vue.exam.driver.ui.components.scannedresponse;

import java.awt.Image;

import vue.exam.driver.control.items.ScannedResponseItem;

public interface ScannerSettings {
  public boolean isEnabled();

  public boolean isScannerReady();

  public String getScannerName();

  public void setScannerName(String scannerName);

  public void setSourceName(String sourceName);

  public PaperSize getPaperSize();

  public int getDpi();

  public int getHeight();

  public int getBrightness();

  public int getContrast();

  public void setPaperSize(PaperSize a4);

  /**
   * Width can be set, but unlike height it has no getter here.
   */
  public void setWidth(int width);

  public void setHeight(int height);

  public long getTimeout();

  public void setDpi(int i);

  public Image loadImage(String format);

  public Image loadThumbnail(String sourceFormat);

  public void setItem(ScannedResponseItem item);
}
