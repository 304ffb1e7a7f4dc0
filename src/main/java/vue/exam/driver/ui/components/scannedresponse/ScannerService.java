/*
 * Wraps a Scanner to pick a device from a list of preferred names and scan single pages sized from
 * a paper size and resolution. It also keeps a list of ScanImageSource listeners, with additions
 * and removals synchronized on the list. Constructing the service starts a java.util.Timer that
 * runs a ScannerPoller built with this service. The listeners and status fields are
 * package-private.
 */
package vue.exam.driver.ui.components.scannedresponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.apache.log4j.Logger;

public final class ScannerService implements ScannedResponseRegistry {

  private static final Logger log = Logger.getLogger(ScannerService.class);

  private static final int SMALL_STEP = 8, NEGATIVE_SMALL_STEP = -SMALL_STEP;
  private static final int LARGE_STEP = 16, NEGATIVE_LARGE_STEP = -LARGE_STEP;
  private static final int NO_VALUE = -1;

  // Strings are stored XOR-encoded and decoded once when the class is loaded.
  private static final String[] STRINGS;

  static {
    final String[] strings = {"", "", "", ""};
    for (int index = 0; index < strings.length; index++) {
      strings[index] = decode(strings[index]);
    }
    STRINGS = strings;
  }

  private static String decode(final String encoded) {
    final char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      final int key;
      switch (index % 5) {
        case 0:
          key = 2;
          break;
        case 1:
          key = 85;
          break;
        case 2:
          key = 68;
          break;
        case 3:
          key = 121;
          break;
        default:
          key = 44;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * Warnings are serialized on the logger instance itself.
   */
  private static void warn(String message) {
    synchronized (log) {
      log.warn(message);
    }
  }

  private File currentFile;
  /**
   * Guarded by its own monitor in addListener and removeListener.
   */
  final List<ScanImageSource> listeners = new ArrayList<ScanImageSource>();
  private final List<String> preferredNames;
  private final Scanner scanner;
  ScannerStatus status;

  public ScannerService(List<String> scanners, final Scanner mgr) {
    this.preferredNames = scanners;
    this.scanner = mgr;

    final ScannerPoller poller = new ScannerPoller(this);
    // Delay and period are in milliseconds: the first poll runs 5000 ms after construction, then
    // every 5000 ms, on the Timer's own non-daemon thread.
    new Timer().schedule(poller, 5 * 1000, 5 * 1000);
  }

  @Override
  public void addListener(final ScanImageSource listener) {
    synchronized (listeners) {
      listeners.add(listener);
    }
  }

  /**
   * Three status codes have their own texts; any other code gets the same text as -1.
   */
  private String describeStatus(final int status) {
    switch (status) {
      case 0x0100: {
        return STRINGS[3];
      }
      case -1: {
        return STRINGS[1];
      }
      case -2: {
        return STRINGS[2];
      }
    }
    return STRINGS[1];
  }

  // Returns the first preferred name that matches an available scanner, ignoring case.
  private String findScannerName() {
    // Preferences are looped over on the outside, so the order of preferredNames decides which
    // match wins, not the order the scanner lists them. The name returned keeps the spelling used
    // in preferredNames, and it is null when nothing matches or either list is empty.
    String wantedScannerName = null;
    boolean ok = false;
    List<String> names = scanner.listScannerNames();
    for (String n : preferredNames) {
      for (String name : names) {
        if (n.equalsIgnoreCase(name)) {
          wantedScannerName = n;
          ok = true;
          break;
        }
      }
      // ok exists only to break out of the outer loop once the inner loop finds a match.
      if (ok)
        break;
    }
    return wantedScannerName;
  }

  @Override
  public boolean isAvailable() {
    return scanner.isScannerAvailable();
  }

  @Override
  public void removeListener(ScanImageSource listener) {
    synchronized (listeners) {
      listeners.remove(listener);
    }
  }

  @Override
  public File scanPage(int dpi, PaperSize paperSize) throws Exception {
    // Width and height in pixels are derived from the paper size at the requested dpi.
    int w = paperSize.getWidthInPixels(dpi), h = paperSize.getHeightInPixels(dpi);
    final String scannerName = findScannerName();
    // The name may be null when no preferred scanner is listed, and it is passed on unchanged.
    return scanner.scanPageSynchronously(scannerName, dpi, w, h, 1);
  }

  @Override
  public void setCurrentFile(File currentFile) {
    this.currentFile = currentFile;
  }
}
