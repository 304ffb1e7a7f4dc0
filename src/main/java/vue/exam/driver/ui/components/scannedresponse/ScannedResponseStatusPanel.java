/*
 * A Swing status bar that shows the scanner status on the left and a page count on the right,
 * under a two-pixel top border. The constructor only stores its collaborators and loads the two
 * page-count templates. configure must then run before anything else, because apply,
 * configureColor, setScannerStatus and updatePageCount all use the labels it creates. Status text
 * is looked up as a resource and handed to a StatusUpdater posted to the Swing event thread, while
 * the page count is set directly on the calling thread.
 */
package vue.exam.driver.ui.components.scannedresponse;

import com.vue.core.ui.component.JLabelExtended;
import com.vue.util.Validator;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.components.ZoomEntry;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.UiController;

public final class ScannedResponseStatusPanel extends JPanel {
  static final long serialVersionUID = -4366092969116893970L;

  private static final Category LOG = Logger.getLogger(ScannedResponseStatusPanel.class);

  /**
   * Pixel gap kept between the panel's left edge and the status label, and between the page-count
   * label and the right edge.
   */
  private static final int PADDING = 10;

  // Strings are stored XOR-encoded and decoded once when the class is loaded.
  private static final String[] STRINGS;

  static {
    final String[] strings = {"", "", "", "", "", "", "", ""};
    for (int index = 0; index < strings.length; index++) {
      strings[index] = decode(strings[index]);
    }
    STRINGS = strings;
  }

  /**
   * Each char is XORed with one of five fixed keys, chosen by its position modulo 5, so the keys
   * repeat every five chars. The result is interned, so equal strings share one instance.
   */
  private static String decode(final String encoded) {
    final char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      final int key;
      switch (index % 5) {
        case 0:
          key = 96;
          break;
        case 1:
          key = 46;
          break;
        case 2:
          key = 14;
          break;
        case 3:
          key = 44;
          break;
        default:
          key = 101;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }

  private final LookAndFeelController lookAndFeel;
  private final ResourceContainer resourceContainer;
  private final UiController uiController;

  /**
   * Starts false, so every status shows as UNAVAILABLE until setInputEnabled(true, ...) is called.
   */
  private boolean inputEnabled;

  private JLabelExtended pageCountLabel;
  /**
   * Two templates: the singular one is used only for a count of exactly 1, and the plural one for
   * every other count, including 0. Both are read once in the constructor.
   */
  private String pageCountTextSingle;
  private String pageCountTextMultiple;
  /**
   * Null until configure creates it, like pageCountLabel.
   */
  JLabelExtended statusLabel;

  public ScannedResponseStatusPanel(
      final LookAndFeelController lookAndFeel, final ResourceContainer resourceContainer,
      final UiController uiController) {
    Validator.notNull(STRINGS[7], lookAndFeel);
    Validator.notNull(STRINGS[6], resourceContainer);
    Validator.notNull(STRINGS[3], uiController);

    this.lookAndFeel = lookAndFeel;
    this.resourceContainer = resourceContainer;
    this.uiController = uiController;

    // Both templates come from the same resource group as the status texts and differ only in
    // their key.
    this.pageCountTextSingle =
        resourceContainer.getPropertyResource(STRINGS[0], STRINGS[5]);
    this.pageCountTextMultiple =
        resourceContainer.getPropertyResource(STRINGS[0], STRINGS[4]);
  }

  /**
   * The zoom entry is never read, and both labels always get the same small font, which is why
   * configure can pass null.
   */
  public void apply(final ZoomEntry zoomEntry) {
    final Font smallFont = lookAndFeel.getFont(LookAndFeelController.FontCategory.SMALL, 96);
    statusLabel.setFont(smallFont);
    pageCountLabel.setFont(smallFont);
  }

  public void configure() {
    // Create the labels
    pageCountLabel = new JLabelExtended();
    statusLabel = new JLabelExtended();

    // The labels must exist before this call and the next two, since all three dereference them.
    apply(null);

    layoutGui();
    configureColor();

    // Initial state: zero pages (plural template) and an unavailable scanner.
    updatePageCount(0);
    setScannerStatus(ScannerStatus.UNAVAILABLE);
  }

  public void configureColor() {
    setBackground(lookAndFeel.getBackgroundColor());
    setBorder(
        BorderFactory
            .createMatteBorder(2, 0, 0, 0,
                lookAndFeel.getColor(LookAndFeelController.ColorCategory.TWOCOLORBORDER)));
    statusLabel.setForeground(lookAndFeel.getColor(LookAndFeelController.ColorCategory.FOREGROUND));
    pageCountLabel.setForeground(lookAndFeel.getColor(LookAndFeelController.ColorCategory.FOREGROUND));
  }

  /**
   * Places the status label on the left and the page count on the right, with glue between
   * them.
   */
  private void layoutGui() {
    setLayout(new GridBagLayout());
    final GridBagConstraints constraints = new GridBagConstraints();
    // One constraints object is reused for all three cells, so this anchor and fill apply to each
    // cell, and only gridx, weightx and insets change between them.
    constraints.anchor = GridBagConstraints.FIRST_LINE_START;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 0;
    constraints.insets = new Insets(0, PADDING, 0, 0);
    add(statusLabel, constraints);

    // The glue is the only cell with non-zero weight, so it takes all the extra width and pushes
    // the page count to the right edge.
    constraints.weightx = 1;
    constraints.gridx++;
    constraints.insets = new Insets(0, 0, 0, 0);
    add(Box.createGlue(), constraints);

    constraints.gridx++;
    constraints.weightx = 0;
    constraints.insets = new Insets(0, 0, 0, PADDING);
    add(pageCountLabel, constraints);
  }

  /**
   * The flag is stored before the status is applied, so setScannerStatus filters the status with
   * the new value.
   */
  public void setInputEnabled(final boolean inputEnabled, final ScannerStatus status) {
    this.inputEnabled = inputEnabled;
    setScannerStatus(status);
  }

  public void setScannerStatus(ScannerStatus status) {
    // Update status
    if (!inputEnabled) {
      // A disabled panel overrides whatever status the caller passed.
      status = ScannerStatus.UNAVAILABLE;
    }
    // The log shows the status after the override, not the one that was requested.
    LOG.info(STRINGS[1] + status.toString() + ']');
    final String statusLabelText =
        resourceContainer.getPropertyResource(STRINGS[0], status.toString());
    // The label is not changed here; the update runs later on the event thread, so this method can
    // be called from other threads.
    SwingUtilities.invokeLater(new StatusUpdater(this,statusLabelText));
  }

  /**
   * Example: a count of 1 fills the singular template with 1, while a count of 3 or 0 fills the
   * plural template with that number.
   */
  public void updatePageCount(final int pageCount) {
    String countLabelText = "";
    if (pageCount == 1) {
      countLabelText =
          uiController.replaceVariable(pageCountTextSingle, STRINGS[2], pageCount);
    } else {
      countLabelText =
          uiController.replaceVariable(pageCountTextMultiple, STRINGS[2], pageCount);
    }
    // Unlike the status text, this is set immediately on the calling thread.
    pageCountLabel.setText(countLabelText);
  }

}
