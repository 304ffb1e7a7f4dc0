/*
 * Wraps a Swing combo box as an exam input component. Content configuration sets its width, font
 * and highlight colours, beginInput fills the box from a ComboBoxInput descriptor, and each
 * selection event while enabled becomes an InputEvent carrying the new selection, the full item
 * list and the previous selection. Zoom, font, colour-scheme and anti-aliasing updates arrive
 * through the onApply overloads and are pushed into the combo box and its single shared cell
 * renderer, and updateUI then refreshes the box. The renderer reads this component's enabled flag,
 * view mode, highlight colours and tooltip font, so those fields must be set before painting.
 */
package vue.exam.driver.ui.components;

import com.vue.core.ui.component.JComboBoxExtended;
import com.vue.core.ui.component.JLabelExtended;
import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.resource.Border;
import vue.exam.core.resource.BorderLine;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.inputs.ComboBoxInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.TransferablePairInput;

/**
 * This <code>InputComponent</code> implements the combo box input mechanism.
 * <p/>
 */
public final class ComboBoxComponent extends BaseInputComponent implements ItemListener {

  /** The combo box instance. */
  private final JComboBoxExtended comboBox = new JComboBoxExtended();

  /** The cell renderer. */
  private final CustomCellRenderer cellRenderer = new CustomCellRenderer();

  /** The List instance. */
  private List<TransferablePairInput> items = new ArrayList<TransferablePairInput>();

  /** The font object. */
  private Font font;

  /** The tooltip font. */
  private Font tooltipFont;

  /** The <code>ErrorHandler</code>. */
  private final ErrorHandler errorHandler;

  /** The width of the combo box. */
  private int width;

  /** The color used for the highlighted foreground. */
  private Color highlightForeground;

  /** The color used for the highlighted background. */
  private Color highlightBackground;

  /** The previously selected item. */
  private TransferablePairInput lastSelected;

  /** The enabled flag. */
  private boolean enabled = true;

  /** The <code>LookAndFeelController</code>. */
  private final LookAndFeelController lookAndFeelController;

  /** The current <code>ViewMode</code>. */
  private ViewMode viewMode = ViewMode.CANDIDATE;

  /** Whether focus was gained since the last initial focus request. */
  private boolean focusAcquired;

  /** The <code>Border</code>. */
  private final Border border;

  /** The encoded string constants, decoded at class load. */
  private static final String[] STRINGS = {
      decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode("")
  };

  /**
   * Decodes a string constant.
   *
   * @param encoded  the encoded string
   * @return the decoded, interned string
   */
  private static String decode(final String encoded) {
    // Undoes a repeating XOR: each character is XORed with one of five keys chosen by its position
    // modulo 5, so applying the same routine twice gives back the input; an empty input yields an
    // empty interned string.
    final char[] chars = encoded.toCharArray();
    int index = 0;
    while (index < chars.length) {
      final int key;
      switch (index % 5) {
        case 0:
          key = 75;
          break;
        case 1:
          key = 115;
          break;
        case 2:
          key = 29;
          break;
        case 3:
          key = 58;
          break;
        default:
          key = 38;
          break;
      }
      chars[index] = (char)(chars[index] ^ key);
      index++;
    }
    return new String(chars).intern();
  }

  /**
   * Constructs a <code>ComboBox</code> component with the given parameters.
   *
   * @param lookAndFeelController  the <code>LookAndFeelController</code>
   * @param errorHandler  the <code>ErrorHandler</code>
   * @param resourceContainer  the resource container
   */
  public ComboBoxComponent(final LookAndFeelController lookAndFeelController, final ErrorHandler errorHandler,
                           final ResourceContainer resourceContainer) {
    super(false);
    Validator.notNull(STRINGS[3], lookAndFeelController);
    Validator.notNull(STRINGS[2], errorHandler);
    this.lookAndFeelController = lookAndFeelController;
    this.errorHandler = errorHandler;
    font = null;
    // wire up the component
    comboBox.setRenderer(cellRenderer);
    comboBox.addItemListener(this);

    // The border is optional; when present, its inner line is scaled by the current zoom factor
    // before the renderer uses it, and onApply(ZoomEntry) repeats this on every zoom change.
    this.border = resourceContainer.getBorderResource(STRINGS[4], STRINGS[1]);

    if (null != this.border) {
      final BorderLine borderLine = this.border.getInnerBorderLine();
      borderLine.applyZoomFactor(lookAndFeelController.getZoom().getFactor());
      final javax.swing.border.Border swingBorder = borderLine.getBorder();
      cellRenderer.setBorder(swingBorder);
    }

    // The tooltip font sizes and draws the key badge that the renderer shows outside the candidate
    // view.
    this.tooltipFont = lookAndFeelController.getFont(LookAndFeelController.FontCategory.TOOLTIP, 96);
  }

  @Override
  public boolean acceptsInitialFocus() {
    return true;
  }

  /**
   * Handles <code>FocusEvent.FOCUS_GAINED</code> events.
   */
  public void focusGained(final FocusEvent e) {
    // The first focus gain after setInitialFocus skips the inherited handling, because
    // setInitialFocus clears focusAcquired; later gains run super.focusGained as well.
    if (focusAcquired) {
      super.focusGained(e);
    }
    this.setFocused();
    focusAcquired = true;
  }

  @Override
  public Class<ComboBoxInput> getInputClass() {
    return ComboBoxInput.class;
  }

  @Override
  public boolean isFixedHeight() {
    return true;
  }

  @Override
  public boolean isFixedWidth() {
    return true;
  }

  /**
   * Captures input for the combo box component and notifies listeners.
   */
  public void itemStateChanged(final ItemEvent e) {
    // The enabled flag is the value last passed to applyDisabled, so selection changes are ignored
    // while it is false.
    if (!enabled) {
      return;
    }
    try {
      // Only SELECTED events fire input; the paired DESELECTED event for the old item is ignored,
      // so one user choice produces one InputEvent.
      if (ItemEvent.SELECTED == e.getStateChange()) {
        final InputEvent inputEvent = new InputEvent(this, new ComboBoxInput((TransferablePairInput)this.comboBox.getSelectedItem(), items, this.lastSelected));
        fireEvent(inputEvent);
        // lastSelected is updated only after firing, so listeners receive the prior selection as
        // the third argument; any failure in building or firing the event goes to the error
        // handler instead of propagating into Swing.
        this.lastSelected = (TransferablePairInput)this.comboBox.getSelectedItem();
      }
    } catch (Throwable t) {
      errorHandler.handleError(t);
    }
  }

  /**
   * {@inheritDoc}
   */
  protected void onApply(final ColorSchemeHolder contentEvent) {
    super.onApply(contentEvent);
    highlightForeground = lookAndFeelController.getColor(LookAndFeelController.ColorCategory.HIGHLIGHT_FOREGROUND);
    highlightBackground = lookAndFeelController.getColor(LookAndFeelController.ColorCategory.HIGHLIGHT_BACKGROUND);
    // updateUI lets the combo box and its renderer pick up the new highlight colours on the next
    // paint.
    this.comboBox.updateUI();
  }

  @Override
  protected void onApply(final FontSpec engineBinding) {
    super.onApply(engineBinding);
    // set the font
    font = UserInterfaceUtilities.getDPIAdjustedFont(engineBinding.getFont(), 96);
    comboBox.setFont(lookAndFeelController.adjustFont(font));
    tooltipFont = lookAndFeelController.adjustFont(tooltipFont);
  }

  @Override
  protected void onApply(final RenderHints antiAliasingSetting) {
    super.onApply(antiAliasingSetting);
    // apply anti-aliasing to the renderer
    cellRenderer.setAntiAliasingEnabled(antiAliasingSetting.isAntiAliasingEnabled());
  }

  @Override
  protected void onApply(final ZoomEntry runtimeChangeEvent) {
    super.onApply(runtimeChangeEvent);
    // The configured width is multiplied by the zoom factor and rounded, e.g. width 200 at factor
    // 1.25 gives a fixed width of 250.
    comboBox.setFixedWidth((int)Math.round(runtimeChangeEvent.getFactor() * width));
    // apply zoom factor
    comboBox.setFont(UserInterfaceUtilities.scaleFont(font, runtimeChangeEvent.getFactor()));


    if (null != this.border) {
      final BorderLine borderLine = this.border.getInnerBorderLine();
      borderLine.applyZoomFactor(runtimeChangeEvent.getFactor());
      final javax.swing.border.Border swingBorder = borderLine.getBorder();
      cellRenderer.setBorder(swingBorder);
    }
    this.comboBox.updateUI();
  }

  @Override
  protected void onConfigure(final ContentNode contentNode) {
    Validator.notNull(STRINGS[6], contentNode);
    Validator.isEqual(STRINGS[5], NodeType.COMBO_BOX, contentNode.getContentType());
    // A missing width attribute leaves the previous width unchanged, which is 0 if none was ever
    // configured.
    final Integer widthAttribute = (Integer)contentNode.getAttribute(AttributeKey.WIDTH);
    if (null != widthAttribute) {
      width = widthAttribute;
    }
    // anti-aliasing hint
    cellRenderer.setAntiAliasingEnabled(lookAndFeelController.isAntiAliasingEnabled());
    // set the font
    font = lookAndFeelController.getFont(LookAndFeelController.FontCategory.MESSAGE, 96);
    comboBox.setFont(lookAndFeelController.adjustFont(font));
    // set the width
    this.comboBox.setFixedWidth((int)Math.round(lookAndFeelController.getZoom().getFactor() * width));
    // set the highlight colors
    highlightForeground = lookAndFeelController.getColor(LookAndFeelController.ColorCategory.HIGHLIGHT_FOREGROUND);
    highlightBackground = lookAndFeelController.getColor(LookAndFeelController.ColorCategory.HIGHLIGHT_BACKGROUND);
    this.comboBox.updateUI();
  }

  @Override
  protected JComponent createComponent() {
    return comboBox;
  }

  @Override
  protected InputDescriptor buildDescriptor() {
    // The descriptor pairs the current selection with the item list that the last beginInput
    // installed.
    return new ComboBoxInput((TransferablePairInput)this.comboBox.getSelectedItem(), items);
  }

  @Override
  protected void beginInput(final InputDescriptor inputHandler, final boolean revisit) {
    final boolean resetCombo = BaseInputComponent.debugMode;
    final ComboBoxInput comboBoxInput = (ComboBoxInput)inputHandler;
    boolean stoppedEarly = false;

    // On a first visit the listener is detached so that clearing, refilling and preselecting the
    // box fire no input events; on a revisit it stays attached, so these selection changes reach
    // itemStateChanged.
    if (!revisit) {
      comboBox.removeItemListener(this);
    }

    // The descriptor's list becomes the item list passed along with later input events and
    // descriptors.
    items = comboBoxInput.getList();
    comboBox.removeAllItems();

    for (final TransferablePairInput pairInput2 : comboBoxInput.getList()) {
      comboBox.addItem(pairInput2);

      // In debug mode only the first item is added and the descriptor's selection is not restored.
      if (resetCombo) {
        stoppedEarly = true;
        break;
      } else if (!resetCombo) {
        continue;
      }
    }
    if (!stoppedEarly) {
      comboBox.setSelectedItem(comboBoxInput.getSelected());
    }

    if (!revisit) {
      comboBox.addItemListener(this);
    }
  }

  @Override
  protected void applyDisabled(final boolean isDisabled) {
    enabled = isDisabled;
    comboBox.setEnabled(isDisabled);
  }

  /**
   * {@inheritDoc}
   */
  protected void applyContent(final InputState2 contentModel) {
    // do nothing
  }

  protected void applyMode(final ViewMode mode) {
    Validator.notNull(STRINGS[0], mode);
    // The stored mode decides whether the renderer widens cells and paints the item key badge.
    viewMode = mode;
  }

  @Override
  public boolean setInitialFocus() {
    // Clearing focusAcquired makes the focus gain caused by this request skip the inherited
    // focusGained handling.
    final boolean isSelected = this.getComponent().requestFocusInWindow();
    this.focusAcquired = false;
    return isSelected;
  }

  /**
   * This is the cell renderer for the combo box.
   */

  class CustomCellRenderer extends JLabelExtended implements ListCellRenderer {
    /** Default internal padding */
    private final Insets defaultInsets = new Insets(5, 5, 1, 1);
    /**
     * Key of the item most recently rendered; since one renderer instance paints every cell,
     * paintComponent draws the key set by the latest getListCellRendererComponent call.
     */
    private String ident = "";

    /** The encoded string constants, decoded at class load. */
    private static final String[] STRINGS = {
        decodeRendererString(""), decodeRendererString("")
    };

    /**
     * Decodes a string constant of the renderer.
     *
     * @param encoded  the encoded string
     * @return the decoded, interned string
     */
    private static String decodeRendererString(final String encoded) {
      // Same position-keyed XOR as the outer decoder, with its own five keys.
      final char[] chars = encoded.toCharArray();
      int index = 0;
      while (index < chars.length) {
        final int key;
        switch (index % 5) {
          case 0:
            key = 37;
            break;
          case 1:
            key = 37;
            break;
          case 2:
            key = 24;
            break;
          case 3:
            key = 61;
            break;
          default:
            key = 6;
            break;
        }
        chars[index] = (char)(chars[index] ^ key);
        index++;
      }
      return new String(chars).intern();
    }

    private CustomCellRenderer() {}

    /**
     * This method returns a JLabel whose component is set depending on the parameters passed in.
     *
     * @param list the <code>JList</code> we're painting.
     * @param value the value returned by list.getModel().getElementAt(index).
     * @param index the cells index
     * @param isSelected true if the specified cell is currently selected
     * @param cellHasFocus true if the cell has focus
     *
     * @return the label component.
     */
    public Component getListCellRendererComponent(final JList list,
                                                  final Object value,
                                                  final int index,
                                                  final boolean isSelected,
                                                  final boolean cellHasFocus) {
      // The cell style depends on selection and the outer component's enabled flag.
      final CellRendererStyle crs = CellRendererStyles.styleFor(isSelected, enabled);
      crs.apply(this, list);

      boolean showPlain = true;
      // Without a colour scheme, or with the default one, the item's value is shown; any other
      // scheme shows its plain value instead.
      if (null != lookAndFeelController.getColorScheme()) {
        showPlain = lookAndFeelController.getColorScheme().isDefault();
      }
      if (value != null) {
        final TransferablePairInput item = (TransferablePairInput)value;
        this.ident = item.getKey();

        final String text = showPlain ? item.getValue() : item.getPlainValue();

        // The chosen text is placed between the renderer's two string constants.
        this.setText(CustomCellRenderer.STRINGS[0] + text + CustomCellRenderer.STRINGS[1]);

        // In debug mode the key is cleared, so no badge is painted or sized for the cell.
        if (BaseInputComponent.debugMode) {
          this.ident = "";
        }
      } else {
        this.ident = "";
      }
      // apply the font and opaque flag
      setFont(list.getFont());
      setOpaque(true);
      setHorizontalAlignment(SwingConstants.LEADING);
      setVerticalAlignment(SwingConstants.CENTER);
      return this;
    }

    @Override
    public Dimension getPreferredSize() {
      final Dimension dim = super.getPreferredSize();

      if (ViewMode.CANDIDATE.equals(viewMode)) {
        return dim;
      } else {
        // Outside the candidate view the cell grows to fit a space plus the key in the tooltip
        // font, with 4 pixels extra each way, e.g. a 100x20 label and a 30x14 key string give
        // 134x24.
        final Dimension prefDim = this.calculateStringDimensions(" " + this.ident, tooltipFont);
        return new Dimension(dim.width + prefDim.width + 4, Math.max(dim.height, prefDim.height) + 4);
      }
    }

    private Dimension calculateStringDimensions(final String stringValue, final Font fontValue) {
      final FontMetrics fBoxInfo = this.getFontMetrics(fontValue);
      final Rectangle2D bounds = fBoxInfo.getStringBounds(stringValue, this.getGraphics());
      final LineMetrics lbounds = fBoxInfo.getLineMetrics(stringValue, this.getGraphics());
      // Width comes from the string bounds, while height comes from the line metrics, so it covers
      // ascent, descent and leading rather than only the glyph box.
      final int width = (int)Math.round(bounds.getWidth());
      final int height = Math.round(lbounds.getHeight());
      return new Dimension(width, height);
    }

    @Override
    public void paintComponent(final Graphics g) {
      super.paintComponent(g);

      if (ViewMode.CANDIDATE.equals(viewMode)) {
        return;
      }

      // Nothing is painted for a null or empty key, which covers null cell values and debug mode.
      if (null != this.ident) {
        if (!this.ident.isEmpty()) {
          g.setFont(tooltipFont);

          final Dimension stringDimension = this.calculateStringDimensions(this.ident, tooltipFont);
          final Dimension dim = this.getSize();
          // The badge sits at the bottom-right: for a 200x24 cell and a 40x14 key, xBase =
          // 200-5-40 = 155 and the baseline yBase = 24-5 = 19, and the frame rectangle is (152,
          // 10, 44, 12).
          final int xBase = dim.width - this.defaultInsets.left - stringDimension.width;
          final int yBase = dim.height - this.defaultInsets.top;
          final Rectangle rec = new Rectangle(xBase - 3, dim.height - stringDimension.height, stringDimension.width + 4, stringDimension.height - 2);

          // Filled with the highlight background, then outlined and lettered in the highlight
          // foreground so the key stands out against the cell.
          g.setColor(highlightBackground);
          g.fillRoundRect(rec.x, rec.y, rec.width, rec.height, 2, 2);
          g.setColor(highlightForeground);
          g.drawRoundRect(rec.x, rec.y, rec.width, rec.height, 2, 2);
          g.drawString(this.ident, xBase, yBase);
        }
      }
    }

    /** serialVersionUID */
    static final long serialVersionUID = -5127844677827062420L;
  }

}
