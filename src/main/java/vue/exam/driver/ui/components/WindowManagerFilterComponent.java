package vue.exam.driver.ui.components;

import com.vue.core.ui.component.JButtonExtended;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import vue.exam.driver.ui.controller.windows.WindowManager;
import vue.exam.driver.ui.frame.component.FrameComponent2;
import vue.exam.driver.ui.frame.component.FrameComponentTag;

/**
 * A text box filter for the {@link WindowManager}.
 */
public class WindowManagerFilterComponent extends Box implements FrameComponent2 {

	static final long serialVersionUID = -3813385825842104958L;
	private static final FrameComponentTag TAG = FrameComponentTag.WINDOW_MANAGER_FILTER;

	/**
	 * Icon for the clear filter button when the filter is empty.
	 */
	private Icon findFilterIcon;

	/**
	 * Icon for the clear filter button when the filter is not empty.
	 */
	private Icon clearFilterIcon;
	private Icon clearFilterOverIcon;
	private final LabeledJTextArea textArea;
	private final AbstractButton filterButton;

	private static class LabeledJTextArea extends JTextField {

		static final long serialVersionUID = 7196840266374187997L;

		private String emptyLabel;
		private Color emptyLabelColor;
		private Font emptyLabelFont;

		private LabeledJTextArea(Document model) {
			super(model, "", 0);
			Font font = getFont();
			emptyLabelFont = new Font(font.getFontName(), Font.BOLD | Font.ITALIC, font.getSize());
			setBorder(new EmptyBorder(0, 4, 0, 4));
		}

		@Override
		public void addNotify() {
			super.addNotify();
			requestFocus();
		}

		private Font getEmptyLabelFont() {
			return emptyLabelFont != null ? emptyLabelFont : getFont();
		}

		private boolean isDocumentBlank() {
			return getDocument().getLength() == 0;
		}

		@Override
		public void paintComponent(Graphics g) {
			Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint(
					RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			super.paintComponent(g);

			if (isDocumentBlank() && emptyLabel != null && !emptyLabel.isEmpty()) {
				g.setColor(emptyLabelColor != null ? emptyLabelColor : Color.GRAY);
				g.setFont(getEmptyLabelFont());
				FontRenderContext frc = g2.getFontRenderContext();
				LineMetrics metrics = getEmptyLabelFont().getLineMetrics(emptyLabel, frc);
				int x;
				if (getComponentOrientation().isLeftToRight()) {
					x = getMargin().left;
					if (BaseInputComponent.debugMode) {
						x = getWidth() - (getMargin().right + g.getFontMetrics().charsWidth(emptyLabel.toCharArray(), 0, emptyLabel.length()));
					}
				} else {
					x = getWidth() - (getMargin().right + g.getFontMetrics().charsWidth(emptyLabel.toCharArray(), 0, emptyLabel.length()));
				}
				g.drawString(emptyLabel, x, getMargin().top + (int) metrics.getAscent());
			}
		}

		public void setEmptyLabel(String emptyLabel) {
			this.emptyLabel = emptyLabel;
		}

		public void setEmptyLabelColor(Color emptyLabelColor) {
			this.emptyLabelColor = emptyLabelColor;
		}

		public void setEmptyLabelFont(Font emptyLabelFont) {
			this.emptyLabelFont = emptyLabelFont;
		}

		@Override
		public void setFont(Font font) {
			super.setFont(font);
			emptyLabelFont = new Font(font.getFontName(), Font.BOLD | Font.ITALIC, font.getSize());
		}
	}

	/**
	 * Perform a text box clear filter.
	 */
	private static class ClearFilterButtonAction extends AbstractAction {
		private WindowManager windowManager;

		static final long serialVersionUID = 7663445773295528960L;

		private ClearFilterButtonAction(WindowManager windowManager) {
			this.windowManager = windowManager;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			windowManager.clearFilter();
		}
	}

	/**
	 * Monitor the text box for changes.
	 */
	private class FilterDocumentListener implements DocumentListener {

		@Override
		public void changedUpdate(DocumentEvent e) {
			updateFilterIcon();
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			updateFilterIcon();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			updateFilterIcon();
		}
	}

	/**
	 * Build a new Window manager filter.
	 *
	 * @param windowManager window manager whose filter document is edited.
	 */
	public WindowManagerFilterComponent(WindowManager windowManager) {
		super(javax.swing.BoxLayout.LINE_AXIS);
		setOpaque(true);
		textArea = new LabeledJTextArea(windowManager.getFilterDocument());
		filterButton = createFilterButton(windowManager);
		filterButton.setContentAreaFilled(false);
		filterButton.setMargin(new Insets(0, 0, 0, 0));
		add(textArea);
		add(filterButton);
		textArea.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), filterButton.getAction());
		textArea.getActionMap().put(filterButton.getAction(), filterButton.getAction());
	}

	/**
	 * Create the clear filter button.
	 *
	 * @param windowManager window manager whose filter the button clears.
	 * @return the filter button.
	 */
	private AbstractButton createFilterButton(WindowManager windowManager) {
		final AbstractButton filterButton = new JButtonExtended();
		filterButton.setAction(new ClearFilterButtonAction(windowManager));
		filterButton.setFocusable(false);
		filterButton.setBorderPainted(false);
		filterButton.setMargin(new Insets(1, 2, 1, 2));
		windowManager.getFilterDocument().addDocumentListener(new FilterDocumentListener());
		return filterButton;
	}

	@Override
	public String getTagName() {
		return TAG.getTagName();
	}

	@Override
	public JComponent getView() {
		return this;
	}

	@Override
	public void setBackground(Color backgroundColor) {
		super.setBackground(backgroundColor);
		if (textArea != null) {
			textArea.setBackground(backgroundColor);
		}
	}

	/**
	 * Assign the image to the clear text box icon.
	 *
	 * @param clearFilterIcon icon shown when the filter is not empty.
	 */
	public void setClearFilterIcon(Icon clearFilterIcon) {
		this.clearFilterIcon = clearFilterIcon;
		updateFilterIcon();
	}

	/**
	 * Assign the image to the clear filter over icon.
	 *
	 * @param clearFilterOverIcon rollover icon shown when the filter is not empty.
	 */
	public void setClearFilterOverIcon(Icon clearFilterOverIcon) {
		this.clearFilterOverIcon = clearFilterOverIcon;
		updateFilterIcon();
	}

	/**
	 * Set the image of the search text field when it's empty.
	 * @param findFilterIcon the icon
	 */
	public void setFindFilterIcon(Icon findFilterIcon) {
		this.findFilterIcon = findFilterIcon;
		updateFilterIcon();
	}

	/**
	 * Set the number of columns for the text area.
	 *
	 * @param columns number of columns to show.
	 */
	public void setColumns(int columns) {
		textArea.setColumns(columns);
	}

	public void setEmptyLabel(String emptyLabel) {
		textArea.setEmptyLabel(emptyLabel);
	}

	public void setEmptyLabelColor(Color emptyLabelColor) {
		textArea.setEmptyLabelColor(emptyLabelColor);
	}

	public void setEmptyLabelFont(Font emptyLabelFont) {
		textArea.setEmptyLabelFont(emptyLabelFont);
	}

	@Override
	public void setFont(Font font) {
		if (textArea != null) {
			textArea.setFont(font);
		}
	}

	@Override
	public void setForeground(Color foregroundColor) {
		if (textArea != null) {
			textArea.setForeground(foregroundColor);
		}
		if (filterButton != null) {
			filterButton.setForeground(foregroundColor);
		}
	}

	/**
	 * Set the margin for the text area.
	 *
	 * @param margin new margin to assign to the text area.
	 */
	public void setMargin(Insets margin) {
		if (textArea != null) {
			textArea.setMargin(margin);
		}
	}

	/**
	 * Update the filter icon based on the changed text box to apply the proper
	 * clear filter icon.
	 */
	final void updateFilterIcon() {
		filterButton.setIcon(textArea.getText().isEmpty() ? findFilterIcon : clearFilterIcon);
		filterButton.setRolloverIcon(textArea.getText().isEmpty() ? findFilterIcon : clearFilterOverIcon);
	}
}
