/*
 * Builds a panel whose header row (a toggle button, a left label and a right label) sits above a
 * content panel, and shows or hides the content according to whether the button is selected.
 * Components are placed in the content panel through add(Component, Object) with
 * GridBagConstraints, and the one-argument add throws. Button action events and setCollapsed both
 * run actionPerformed, which sets the content's visibility from the selected state and then
 * rebuilds the button's tool tip. That tool tip joins the collapse or expand text with the left
 * label text. Focus border and focus indicator settings are passed on to the right header label.
 */
package vue.exam.driver.ui.frame.component.proto;

import com.vue.core.ui.component.FocusBorderStrategy;
import com.vue.core.ui.component.FocusBorderedComponent;
import com.vue.core.ui.component.FocusIndicatorPolicy;
import com.vue.core.ui.component.JLabelExtended;
import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

import vue.exam.core.state.Event;
import vue.exam.driver.accessibility.AccessibilityProvider;
import vue.exam.driver.ui.components.CollapsiblePanelButton;

public class CollapsiblePanel extends JPanel implements ActionListener,
		FocusBorderedComponent, AccessibilityProvider {
	/**
	 * Receives the components given to add(Component, Object) and is the child hidden when the
	 * panel collapses.
	 */
	private final JPanel contentPanel = new JPanel();
	/**
	 * Selected means collapsed: isCollapsed reads this button's selected state, and its selected
	 * icon serves as the collapsed icon.
	 */
	private final AbstractButton headerButton = new CollapsiblePanelButton();
	private final JPanel headerPanel = new JPanel();
	private final JLabelExtended leftHeaderLabel = new JLabelExtended();
	private final JLabelExtended rightHeaderLabel = new JLabelExtended();
	/**
	 * Holds the value last passed to both header labels, so isAntiAliasingEnabled can report it.
	 */
	private boolean antiAliasingEnabled;
	private String collapseToolTip;
	private String expandToolTip;
	/**
	 * Kept apart from the label so the button tool tips can append it; it is null until
	 * setLeftLabel is called.
	 */
	private String leftLabelText;
	/**
	 * Only stored here; it reaches the right label when setFocusIndicatorPolicy is called.
	 */
	private Color focusIndicatorColor;

	/**
	 * Creates a new <code>CollapsiblePanel</code>.
	 */
	public CollapsiblePanel() {
		super();

		boolean flag = ToggleBar.controlFlag;
		setOpaque(false);
		contentPanel.setOpaque(false);
		contentPanel.setBorder(BorderFactory.createEmptyBorder());
		contentPanel.setLayout(new GridBagLayout());
		leftHeaderLabel.setOpaque(false);
		leftHeaderLabel.setName(strings[2]);
		rightHeaderLabel.setOpaque(false);
		rightHeaderLabel.setName(strings[1]);
		// The unselected (expanded) state shows MINUS_IMAGE and the selected (collapsed) state
		// shows PLUS_IMAGE; the static initializer has already built both.
		headerButton.setIcon(MINUS_IMAGE);
		headerButton.setSelectedIcon(PLUS_IMAGE);

		headerButton.setOpaque(false);
		headerButton.setBorderPainted(false);
		headerButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
		headerButton.setContentAreaFilled(false);
		headerButton.setMargin(UserInterfaceUtilities.EMPTY_INSETS);
		headerButton.addActionListener(this);
		// collapseToolTip is still null at this point, so the button has no tip until a tool-tip
		// setter runs.
		headerButton.setToolTipText(collapseToolTip);
		headerPanel.setBorder(BorderFactory.createEmptyBorder());
		headerPanel.setLayout(new GridBagLayout());
		// Column 0 holds the button at its natural size, column 1 gives the left label all extra
		// width (weightx 1.0), and column 2 keeps the right label at the east edge with an 8-pixel
		// right inset.
		headerPanel.add(headerButton, new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2), 0, 0));
		headerPanel.add(leftHeaderLabel, new GridBagConstraints(1, 0, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));
		headerPanel.add(rightHeaderLabel, new GridBagConstraints(2, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 8), 0, 0));
		// super is called directly because this class's add(Component, Object) redirects into
		// contentPanel; this way the header becomes child 0 and the content child 1, the order
		// actionPerformed relies on.
		super.setLayout(new GridBagLayout());
		super.add(headerPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));
		// Only this cell has vertical weight, so any extra height goes to the content and not to
		// the header.
		super.add(contentPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(
						0, 0, 0, 0), 0, 0));
		if (Event.controlCounter != 0)
			ToggleBar.controlFlag = !flag;
	}

	/**
	 * Creates a new <code>CollapsiblePanel</code> with the specified values.
	 * 
	 * @param strLeft
	 *            the specified left value
	 * @param imgLeft
	 *            the image to place on the left
	 * @param strRight
	 *            the specified right value
	 * @param imgRight
	 *            the image to place on the right
	 * @param panel
	 *            the panel to collapse
	 * @param insets
	 *            the insets to place around the component
	 */

	public CollapsiblePanel(final String strLeft, final Icon imgLeft,
			final String strRight, final Icon imgRight, final Component panel,
			final Insets insets) {
		this();
		// The panel argument is checked before any label or icon is set.
		if (panel == null) {
			throw new IllegalArgumentException(strings[3]);
		}
		setLeftLabel(strLeft);
		setLeftIcon(imgLeft);
		setRightLabel(strRight);
		setRightIcon(imgRight);
		// Goes through the overridden add, so the component lands in the first cell of
		// contentPanel and fills it within the given insets.
		add(panel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, insets, 0,
				0));
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		boolean flag = ToggleBar.controlFlag;
		// The header labels are given this panel's current foreground on every toggle.
		leftHeaderLabel.setForeground(getForeground());
		rightHeaderLabel.setForeground(getForeground());

		// The first component is the header panel, which always stays visible.
		Component[] components = getComponents();
		// With only the two children added by the constructor, this loop sets just contentPanel,
		// which is visible when the button is unselected.
		for (int index = 1; index < components.length; index++) {
			if (flag)
				return ;
			components[index].setVisible(!headerButton.isSelected());
			if (flag)
				break;
		}

		// Runs after the visibility change so the tip matches the new state; for example,
		// collapsed with expand text "Expand" and left label "Notes" gives "Expand Notes".
		refreshToolTips();
	}

	/**
	 * Unsupported operation.
	 * 
	 * @throws UnsupportedOperationException
	 *             always
	 */
	@Override
	public final Component add(final Component comp) {
		// Callers must use the two-argument add, which supplies the GridBagConstraints that
		// contentPanel's layout requires.
		throw new UnsupportedOperationException(strings[0]);
	}

	@Override
	public final void add(final Component comp, final Object constraints) {
		Validator.notNull(strings[4], comp);
		Validator.notNull(strings[6], constraints);

		// contentPanel uses GridBagLayout, so any other constraints type is rejected, and the
		// message is formatted with the offending class name.
		if (!(constraints instanceof GridBagConstraints)) {
			throw new IllegalArgumentException(String.format(strings[5],
					constraints.getClass().getName()));
		} else {
			contentPanel.add(comp, constraints);
		}
	}

	@Override
	public Color getBackground() {
		return super.getBackground();
	}

	public JComponent getComponent() {
		return rightHeaderLabel;
	}

	public Icon getCollapsedIcon() {
		return headerButton.getSelectedIcon();
	}

	public Icon getExpandedIcon() {
		return headerButton.getIcon();
	}

	public FocusBorderStrategy getFocusBorderStrategy() {
		return rightHeaderLabel.getFocusBorderStrategy();
	}

	public void setFocusBorderStrategy(final FocusBorderStrategy focusBorderStrategy) {
		rightHeaderLabel.setFocusBorderStrategy(focusBorderStrategy);
	}

	public void setFocusIndicatorColor(final Color focusIndicatorColor) {
		this.focusIndicatorColor = focusIndicatorColor;
	}

	/**
	 * The right label takes whatever color setFocusIndicatorColor stored earlier, so the color
	 * must be set before the policy for it to take effect.
	 */
	public void setFocusIndicatorPolicy(final FocusIndicatorPolicy focusIndicatorPolicy) {
		rightHeaderLabel.setFocusIndicatorColor(focusIndicatorColor);
		rightHeaderLabel.setFocusIndicatorPolicy(focusIndicatorPolicy);
	}

	@Override
	public Font getFont() {
		return super.getFont();
	}

	@Override
	public Color getForeground() {
		return super.getForeground();
	}

	public JComponent getHeaderButton() {
		return headerButton;
	}

	public Icon getLeftIcon() {
		return leftHeaderLabel.getIcon();
	}

	public Icon getRightIcon() {
		return rightHeaderLabel.getIcon();
	}

	public boolean isAntiAliasingEnabled() {
		return antiAliasingEnabled;
	}

	public boolean isCollapsed() {
		return headerButton.isSelected();
	}

	public void setAntiAliasingEnabled(final boolean value) {
		antiAliasingEnabled = value;
		leftHeaderLabel.setAntiAliasingEnabled(value);
		rightHeaderLabel.setAntiAliasingEnabled(value);
	}

	@Override
	public void setBackground(final Color bg) {
		super.setBackground(bg);

		// Swing's JPanel constructor can install look-and-feel colors before this class's field
		// initializers run, and headerPanel is still null during that call.
		if (headerPanel != null) {
			headerPanel.setBackground(bg);
		}
	}

	public void setCollapseToolTip(final String toolTip) {
		collapseToolTip = toolTip;
		// The text is applied at once only while the panel is expanded; otherwise it is stored and
		// refreshCollapseToolTip applies it after the next expand.
		if (!isCollapsed()) {
			String tooltip = collapseToolTip;
			if (leftLabelText != null) {
				tooltip += " " + leftLabelText;
			}
			headerButton.setToolTipText(tooltip);
			// Screen readers get the same combined text as the tool tip.
			headerButton.getAccessibleContext().setAccessibleName(tooltip);
		}
	}

	private void refreshCollapseToolTip() {
		// Nothing is set until a collapse text exists, so a label change made before
		// setCollapseToolTip leaves the button tip unchanged.
		if (!isCollapsed() && collapseToolTip != null) {
			String tooltip = collapseToolTip;
			if (leftLabelText != null) {
				tooltip += " " + leftLabelText;
			}
			headerButton.setToolTipText(tooltip);
			headerButton.getAccessibleContext().setAccessibleName(tooltip);
		}
	}

	public void setExpandToolTip(final String toolTip) {
		expandToolTip = toolTip;
		// Applied at once only while the panel is collapsed; otherwise refreshExpandToolTip
		// applies it after the next collapse.
		if (isCollapsed()) {
			String tooltip = expandToolTip;
			if (leftLabelText != null) {
				tooltip += " " + leftLabelText;
			}

			headerButton.setToolTipText(tooltip);
			headerButton.getAccessibleContext().setAccessibleName(tooltip);
		}
	}

	private void refreshExpandToolTip() {
		if (isCollapsed() && expandToolTip != null) {
			String tooltip = expandToolTip;
			if (leftLabelText != null) {
				tooltip += " " + leftLabelText;
			}
			headerButton.setToolTipText(tooltip);
			headerButton.getAccessibleContext().setAccessibleName(tooltip);
		}
	}

	/**
	 * Sets whether this panel should be collapsed.
	 * 
	 * @param collapsed
	 *            true if this panel should be collapsed, false otherwise
	 */
	public void setCollapsed(final boolean collapsed) {
		headerButton.setSelected(collapsed);
		// A synthetic event sends programmatic changes through the same visibility and tool-tip
		// path as a button click.
		actionPerformed(new ActionEvent(this, 0, strings[8]));
	}

	public void setCollapsedIcon(final Icon icon) {
		headerButton.setSelectedIcon(icon);
	}

	public void setCollapsedRollOverIcon(final Icon icon) {
		headerButton.setRolloverSelectedIcon(icon);
	}

	public void setExpandedIcon(final Icon icon) {
		headerButton.setIcon(icon);
	}

	public void setExpandedRollOverIcon(final Icon icon) {
		headerButton.setRolloverIcon(icon);
	}

	@Override
	public void setFont(final Font font) {
		super.setFont(font);

		// Guarded for the same reason as setBackground: the labels are null while the superclass
		// constructor installs the default font and foreground.
		if (leftHeaderLabel != null) {
			leftHeaderLabel.setFont(font);
			rightHeaderLabel.setFont(font);
		}
	}

	@Override
	public void setForeground(final Color fg) {
		super.setForeground(fg);

		if (leftHeaderLabel != null) {
			leftHeaderLabel.setForeground(fg);
			rightHeaderLabel.setForeground(fg);
		}
	}

	public void setHeaderPanelBorder(final Border border) {
		headerPanel.setBorder(border);
	}

	public final void setLeftIcon(final Icon icon) {
		leftHeaderLabel.setIcon(icon);
	}

	public final void setLeftLabel(final String label) {
		leftLabelText = label;
		leftHeaderLabel.setText(label);
		leftHeaderLabel.setToolTipText(label);
		// Keeps keyboard focus off the left label, which only displays text.
		leftHeaderLabel.setFocusable(false);
		// The button tip embeds the left label text, so it is rebuilt for whichever state is
		// current.
		refreshToolTips();
	}

	private void refreshToolTips() {
		refreshCollapseToolTip();
		refreshExpandToolTip();
	}

	public final void setRightIcon(final Icon icon) {
		rightHeaderLabel.setIcon(icon);
	}

	/**
	 * Unlike setLeftLabel, this leaves the header button's tool tip unchanged.
	 */
	public final void setRightLabel(final String label) {
		rightHeaderLabel.setText(label);
		rightHeaderLabel.setToolTipText(label);
	}

	/**
	 * Sets the context-sensitive help key on the header button of this panel.
	 * 
	 * @param id
	 *            the identifier for the context-sensitive help content
	 */
	@Override
	public void setContextHelpKey(final Object id) {
		// The help identifier is stored as a client property on the header button under the key
		// held in the string table.
		headerButton.putClientProperty(strings[7], id);
	}

	private static final byte MINUS_IMAGE_DATA[];
	private static final byte PLUS_IMAGE_DATA[];
	private static final Icon MINUS_IMAGE;
	private static final Icon PLUS_IMAGE;
	static final long serialVersionUID = 2337588409332409527L;
	private static final String[] strings;

	static {
		// Decodes the string table, each character XORed with a key cycling over five values.
		String[] encoded = { "", "", "", "", "", "", "", "", "" };
		String[] values = new String[9];
		// Each entry is decoded with the key picked by its character position modulo 5, and the
		// results are stored in the same order.
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int position = 0; position < chars.length; position++) {
				int key;
				switch (position % 5) {
				case 0:
					key = 1;
					break;
				case 1:
					key = 12;
					break;
				case 2:
					key = 63;
					break;
				case 3:
					key = 18;
					break;
				default:
					key = 79;
					break;
				}
				chars[position] = (char) (chars[position] ^ key);
			}
			// Interning makes each decoded entry identical to an equal string constant.
			values[index] = new String(chars).intern();
		}
		strings = values;
		MINUS_IMAGE_DATA = new byte[] {};
		PLUS_IMAGE_DATA = new byte[] {};
		// Both header icons are built once from embedded byte arrays and shared by every instance.
		MINUS_IMAGE = new ImageIcon(MINUS_IMAGE_DATA);
		PLUS_IMAGE = new ImageIcon(PLUS_IMAGE_DATA);
	}
}
