/*
 * Shows two tables, available rows above and selected rows below, with add and remove buttons
 * beside them; changeTableContent moves the chosen rows between the tables and reports the
 * selected set to input listeners as a RowInput event. The outer class owns the tables, buttons,
 * headers, weights and events flag. The inner adapter, a BaseInputComponent, builds the layout in
 * onConfigure, reacts to colour and zoom updates and loads descriptors in beginInput, and most
 * interface methods forward to it. setInputs installs column names, weights and rows,
 * RowSelectionDataModel holds and sorts each table's rows, and column widths are split by weight
 * whenever either table is resized or shown.
 */
package vue.exam.driver.ui.components;

import com.vue.core.ui.component.JButtonExtended;
import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.util.Validator;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nonnull;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.resource.Button;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.ui.ComponentUpdate;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.LookAndFeelController.FontCategory;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.InputListener;
import vue.exam.driver.ui.inputs.RowInput;

/**
 * UI component for a selection table.
 */
public final class SelectionTableComponentImpl extends ComponentAdapter implements
		SelectionTableComponent
{
	/**
	 * Adapter for ui.
	 */
	final class SelectionTableAdapter extends BaseInputComponent
	{

		/**
		 * The enclosing component; the adapter reads and writes the outer class's tables, buttons,
		 * headers and flags directly rather than keeping copies of its own.
		 */
		final SelectionTableComponentImpl owner = SelectionTableComponentImpl.this;

		private SelectionTableAdapter()
		{
			super(false);
		}

		@Override
		public Class<RowInput> getInputClass()
		{
			return RowInput.class;
		}

		@Override
		public boolean isFixedHeight()
		{
			return false;
		}

		/**
		 * 
		 * {@inheritDoc}
		 */

		@Override
		public boolean isFixedWidth()
		{
			return false;
		}

		/**
		 * refreshUi runs after the base handling and re-reads the background and foreground
		 * colours from lookAndFeel for every part of the panel.
		 */
		@Override
		protected void onApply(ColorSchemeHolder event)
		{
			super.onApply(event);
			refreshUi();

		}

		@Override
		protected void onApply(ZoomEntry event)
		{
			super.onApply(event);
			// Change font size
			final double factor = event.getFactor();
			// Fonts are rebuilt from the unscaled SMALL font each time, not from the components'
			// current fonts, so repeated zooms do not compound; headers and buttons are bold at
			// base size, rows plain one point smaller and the label plain at base size, as in
			// onConfigure.
			final String fontFace = lookAndFeel.getFont(FontCategory.SMALL, 96).getName();
			final int fontSize = lookAndFeel.getFont(FontCategory.SMALL, 96).getSize();

			// table header (available)
			availableTable.getTableHeader().setFont(
					UserInterfaceUtilities.scaleFont(
							new Font(fontFace, Font.BOLD, fontSize), factor));

			// table header (selected)
			selectedTable.getTableHeader().setFont(
					UserInterfaceUtilities.scaleFont(
							new Font(fontFace, Font.BOLD, fontSize), factor));

			// table rows
			availableTable.setFont(UserInterfaceUtilities
					.scaleFont(new Font(fontFace, Font.PLAIN, fontSize - 1), factor));

			// table rows
			selectedTable.setFont(UserInterfaceUtilities
					.scaleFont(new Font(fontFace, Font.PLAIN, fontSize - 1), factor));

			// view label
			label.setFont(UserInterfaceUtilities.scaleFont(
					new Font(fontFace, Font.PLAIN, fontSize), factor));

			// add button
			addButton.setFont(UserInterfaceUtilities.scaleFont(
					new Font(fontFace, Font.BOLD, fontSize), factor));

			// remove button
			removeButton.setFont(UserInterfaceUtilities
					.scaleFont(new Font(fontFace, Font.BOLD, fontSize), factor));

			// Adjust row height
			availableTable.setRowHeight((int) ((rowHeight) * factor));
			// rowHeight is the unscaled height captured in onConfigure, so with rowHeight 16 a
			// factor of 1.5 gives 24, and a later factor of 2 gives 32 rather than 48.
			selectedTable.setRowHeight((int) ((rowHeight) * factor));

			// Preferred widths are zeroed here; the weighted widths return when updateColumnWidths
			// next runs, such as on a resize or shown event of either table.
			resetColumnWidths();
		}

		/**
		 * 
		 * {@inheritDoc}
		 */

		@Override
		protected void onConfigure(ContentNode node)
		{
			// The node must be non-null and of type SELECTION_TABLE; the texts for both checks
			// come from adapterMessages.
			Validator.notNull(adapterMessages[5], node);
			Validator.isEqual(adapterMessages[1], NodeType.SELECTION_TABLE, node
					.getContentType());
			final String labelString = (String) node
					.getAttribute(AttributeKey.SELECTED_LABEL);
			// The current zoom factor is applied during configuration, so a component configured
			// while zoomed starts at the right size without waiting for a ZoomEntry.
			final double factor = lookAndFeel.getZoomEntry().getFactor();

			// Configure the panel
			panel.setLayout(new GridBagLayout());

			// Save the original row height
			rowHeight = availableTable.getRowHeight();
			// The table's default height is saved before any scaling so that later zoom changes
			// multiply the original value, not an already scaled one.
			availableTable.setRowHeight((int) ((rowHeight) * factor));
			selectedTable.setRowHeight((int) ((rowHeight) * factor));

			// Set the fonts
			final Font base1 = new Font(lookAndFeel.getFont(
					FontCategory.SMALL, 96).getName(),
					Font.BOLD, lookAndFeel.getFont(FontCategory.SMALL, 96)
							.getSize());
			final Font font1 = UserInterfaceUtilities.scaleFont(base1, factor);
			
			final Font base2 = new Font(lookAndFeel.getFont(
					FontCategory.SMALL, 96).getName(),
					Font.PLAIN, lookAndFeel.getFont(FontCategory.SMALL, 96)
							.getSize());
			final Font font2 = UserInterfaceUtilities.scaleFont(base2, factor);
			
			final Font base3 = new Font(lookAndFeel.getFont(
					FontCategory.SMALL, 96).getName(),
					Font.PLAIN, lookAndFeel.getFont(FontCategory.SMALL, 96)
							.getSize() - 1);
			final Font font3 = UserInterfaceUtilities.scaleFont(base3, factor);
			
			// font1 (bold, base size) goes to both headers and later both buttons, font2 (plain,
			// base size) to the label, and font3 (plain, one point smaller) to the table rows.
			availableTable.getTableHeader().setFont(font1);
			selectedTable.getTableHeader().setFont(font1);
			
			availableTable.setFont(font3);
			selectedTable.setFont(font3);
			
			label.setFont(font2);
			
			// Button captions come from the resource container; adapterMessages[3] is shared by
			// both lookups, while [4] and [2] select the add and remove entries.
			final Button addTableRowButton = resources.getButtonResource(
					adapterMessages[3], adapterMessages[4]);
			addButton.setText(addTableRowButton.getText());
			final Button removeTableRowButton = resources.getButtonResource(
					adapterMessages[3], adapterMessages[2]);
			removeButton.setText(removeTableRowButton.getText());

			// Configure the label
			if (labelString == null)
			{
				// Without a SELECTED_LABEL attribute the label falls back to adapterMessages[0].
				label.setText(adapterMessages[0]);
			}
			else
			{
				label.setText(labelString);
			}

			// Create the listener
			addButton.addActionListener(new SelectionTableActionListener(this));

			removeButton.addActionListener(new SelectionTableRemoveListener(
					this));

			// This call runs before the panel's children are added below, so on a fresh panel its
			// loop finds nothing and only its explicit table, header, button and label updates
			// take effect.
			refreshUi();

			addButton.setBorderPainted(true);
			removeButton.setBorderPainted(true);
			addButton.setFocusPainted(true);
			removeButton.setFocusPainted(true);

			// Left align buttons
			addButton.setHorizontalAlignment(SwingConstants.LEFT);
			removeButton.setHorizontalAlignment(SwingConstants.LEFT);

			// Button fonts
			addButton.setFont(font1);
			removeButton.setFont(font1);

			// View Table
			final GridBagConstraints c = new GridBagConstraints();
			// One GridBagConstraints object is reused and only changed fields are reassigned, so
			// each add inherits earlier settings; column 0 stacks the available table (row 0),
			// label (row 1) and selected table (row 2), and both tables get weighty 1 so they
			// split spare height evenly.
			c.anchor = GridBagConstraints.NORTHWEST;
			c.gridx = 0;
			c.gridy = 0;
			c.weightx = 1.0;
			c.weighty = 1.0;
			c.fill = GridBagConstraints.BOTH;
			panel.add(new JScrollPane(availableTable), c);
			// Selection Table
			c.gridy = 2;
			panel.add(new JScrollPane(selectedTable), c);
			// Label
			c.weighty = 0.0;
			// The label row gets weighty 0 so it keeps its natural height, while weightx 1 and
			// fill BOTH carried over from the tables let it span the column.
			c.gridy = 1;
			c.insets = new Insets(5, 0, 0, 0);
			panel.add(label, c);
			// Add button
			c.weighty = 1.0;
			// Buttons sit in column 1 with weightx 0 and no fill, so the tables take all extra
			// width; SOUTHWEST anchoring puts the add button at the bottom of the available-table
			// row and the remove button at the bottom of the selected-table row.
			c.gridx = 1;
			c.gridy = 0;
			c.weightx = 0.0;
			c.fill = GridBagConstraints.NONE;
			c.insets = new Insets(0, 5, 0, 0);
			c.anchor = GridBagConstraints.SOUTHWEST;
			panel.add(addButton, c);
			// Remove button
			c.gridy = 2;
			panel.add(removeButton, c);
		}

		@Override
		protected JComponent createComponent()
		{
			return panel;
		}

		/**
		 * {@inheritDoc}
		 */

		@Override
		protected InputDescriptor buildDescriptor()
		{
			// The descriptor is built from the current headers and weights and the selected
			// table's rows at the moment of the call.
			return new RowInput(headers, weights,
					((RowSelectionDataModel) (selectedTable.getModel()))
							.getRows());
		}

		@Override
		protected void applyContent(InputState2 content)
		{
			// Nothing to do.
		}

		@Override
		protected void applyMode(ViewMode mode)
		{
			// Nothing to do.
		}

		@Override
		protected void beginInput(InputDescriptor descriptor,
				boolean retainMode)
		{
			// rowsAdded are the rows the descriptor marks as selected.
			final SelectionTableRow[] rowsAdded = ((RowInput) descriptor)
					.getRows();
			final boolean events = eventsEnabled;
			// When retainMode is false, events are suppressed for the whole reload so the
			// fireRowsSelected call below sends nothing; the earlier flag value is restored
			// afterwards rather than being forced to true.
			final boolean resetModeAndNavigationState = !retainMode;
			if (resetModeAndNavigationState)
			{
				eventsEnabled = false;
			}

			// All previously selected rows go back to the available table first, so the selection
			// becomes exactly the descriptor's rows; they are then taken out of the available
			// table by equality, first match per row.
			resetSelectedTable();

			// Remove them from available list
			((RowSelectionDataModel) availableTable.getModel())
					.removeRows(rowsAdded);

			// Add them to the selection list
			((RowSelectionDataModel) selectedTable.getModel())
					.addRows(rowsAdded);

			// If events are enabled, listeners receive the full selected set after the move.
			fireRowsSelected(((RowSelectionDataModel) selectedTable.getModel())
					.getRows());

			// Sort the tables.
			sortTable(availableTable);
			sortTable(selectedTable);

			// resetSelectedTable gave the selected table a new model, so the column widths are
			// applied again.
			updateColumnWidths();
			if (resetModeAndNavigationState)
			{
				eventsEnabled = events;
			}

		}

		@Override
		protected void applyDisabled(boolean state)
		{
			// Only the two buttons follow the disabled state; the tables are not changed here.
			addButton.setEnabled(state);
			removeButton.setEnabled(state);
		}

		private void refreshUi()
		{
			// The panel's direct children are the two scroll panes, the label and the buttons; the
			// tables and their headers sit inside the scroll panes, which is why they get separate
			// updateUI calls below.
			final Component[] components = panel.getComponents();
			for (final Component c : components)
			{
				if (c instanceof JComponent)
				{
					((JComponent) c).updateUI();
				}
				// A scroll pane also needs its scroll bar refreshed and its viewport background
				// set, because the viewport shows wherever the table does not fill the pane.
				if (c instanceof JScrollPane)
				{
					((JScrollPane) c).getVerticalScrollBar().updateUI();
					((JScrollPane) c).getViewport().setBackground(
							lookAndFeel
									.getColor(LookAndFeelController.ColorCategory.BACKGROUND));
				}
			}

			availableTable.updateUI();
			selectedTable.updateUI();
			availableTable.getTableHeader().updateUI();
			selectedTable.getTableHeader().updateUI();
			panel.setBackground(lookAndFeel
					.getColor(LookAndFeelController.ColorCategory.BACKGROUND));
			addButton.updateUI();
			removeButton.updateUI();
			label.setForeground(lookAndFeel
					.getColor(LookAndFeelController.ColorCategory.FOREGROUND));
		}

		
	}

	/**
	 * Shared empty defaults keep headers and weights non-null before setInputs; with no weights
	 * the total weight is zero and updateColumnWidths skips sizing.
	 */
	private static final String[] emptyHeaders = new String[0];

	private static final Integer[] emptyWeights = new Integer[0];

	/**
	 * Created in the constructor; most interface methods of this class forward to it.
	 */
	private SelectionTableAdapter adapter;
	
	private String[] headers = emptyHeaders;
	private Integer[] weights = emptyWeights;
	private final JComponent panel = new JPanel();
	private final ErrorHandler errorHandler;
	private final LookAndFeelController lookAndFeel;

	private final ResourceContainer resources;

	/**
	 * Checked by fireRowsSelected; beginInput clears it for the duration of a reload.
	 */
	private boolean eventsEnabled = true;
	/**
	 * Unscaled row height captured in onConfigure and multiplied by the zoom factor in both
	 * tables.
	 */
	private int rowHeight;
	private final JLabel label = new JLabel();

	private final AbstractButton removeButton = new JButtonExtended();

	/**
	 * Package-visible; its model is replaced whenever setInputs or resetSelectedTable installs a
	 * new RowSelectionDataModel.
	 */
	final RowLimitedTable selectedTable = new RowLimitedTable(
			new RowSelectionDataModel());

	private final AbstractButton addButton = new JButtonExtended();

	final RowLimitedTable availableTable = new RowLimitedTable(
			new RowSelectionDataModel());

	/**
	 * Returned by getComponentOrientation and replaced by setComponentOrientation.
	 */
	private ComponentOrientation componentOrientation = ComponentOrientation.LEFT_TO_RIGHT;

	/**
	 * Creates a selection table component.
	 * 
	 * @param lookAndFeel
	 *            the current L&amp;F (never {@code null})
	 * @param resources
	 *            the resource container (never {@code null})
	 * @param handler
	 *            the error handler (never {@code null})
	 */
	public SelectionTableComponentImpl(
			final LookAndFeelController lookAndFeel,
			final ResourceContainer resources,
			final ErrorHandler handler)
	{
		// Each argument must be non-null; the texts for these checks come from messages[2] to
		// messages[4].
		Validator.notNull(messages[4], lookAndFeel);
		Validator.notNull(messages[3], resources);
		Validator.notNull(messages[2], handler);
		this.lookAndFeel = lookAndFeel;
		this.resources = resources;
		this.errorHandler = handler;
		adapter = new SelectionTableAdapter();

		// Add the listeners
		availableTable.addComponentListener(this);
		// Both tables report resize and visibility events to this object, whose componentResized
		// and componentShown recompute the column widths.
		selectedTable.addComponentListener(this);

		// Configure Table
		availableTable.setDefaultRenderer(String.class, new StringRenderer());
		// getColumnClass always returns String, so every cell in both tables goes through
		// StringRenderer.
		selectedTable.setDefaultRenderer(String.class, new StringRenderer());

	}

	/**
	 * 
	 * {@inheritDoc}
	 */

	@Override
	public boolean acceptsInitialFocus()
	{
		// Returns false, and setInitialFocus below always throws.
		return false;
	}

	@Override
	public void addInputListener(InputListener listener)
	{
		adapter.addListener(listener);
	}

	/**
	 * Splits the available table's current width among columns in proportion to weights and gives
	 * both tables the same preferred widths. With width 400 and weights 1, 2, 1 the total weight
	 * is 4, the first two shares are 100 and 200, and the last column gets 400 minus 300, so 100;
	 * the last column always takes what the earlier shares leave. Null weights or a zero total
	 * weight leave widths unchanged.
	 */
	private void updateColumnWidths()
	{	
		if (weights != null)
		{	
			// Before the table is laid out its size can be zero, giving zero widths; the resize
			// and shown listeners rerun this once a real size exists.
			final int totalWidth = (int) new Double(availableTable.getSize().getWidth())
					.intValue();
			// Get the total Weight
			float totalWeight = 0.0f;
			for (final Integer w : weights)
			{
				totalWeight += w.floatValue();
			}

			// Get the sizes
			if (totalWeight > 0.0f)
			{
				float sumWidth = 0;
				final int[] widths = new int[weights.length];
				for (int i = 0; i < widths.length; i++)
				{
					final float width;
					if (i + 1 == weights.length)
					{
						width = totalWidth - sumWidth;
					}
					else
					{
						width = ((float) totalWidth * ((weights[i]
								.floatValue()) / (float) totalWeight));

					}

					widths[i] = (int) width;
					sumWidth += width;

				}
				for (int i = 0; i < headers.length; i++)
				{
					availableTable.getColumnModel().getColumn(i)
							.setPreferredWidth(widths[i]);
					selectedTable.getColumnModel().getColumn(i)
							.setPreferredWidth(widths[i]);
				}
			}
		}			
	}

	@Override
	public void apply(ColorSchemeHolder update)
	{
		adapter.apply(update);
	}

	@Override
	public void apply(ComponentUpdate update)
	{
		// Nothing to do.
	}

	@Override
	public void apply(FontSpec engineBinding)
	{
		// Nothing to do.
	}

	@Override
	public void apply(HighlightDecoration pointSetValidator)
	{
		// Nothing to do.
	}

	@Override
	public void apply(LayoutSpec update)
	{
		// Nothing to do.
	}

	@Override
	public void apply(MediaHolder update)
	{
		// Nothing to do.
	}

	@Override
	public void apply(RenderHints antiAliasingSetting)
	{
		// Nothing to do.
	}

	@Override
	public void apply(ZoomEntry event)
	{
		adapter.apply(event);
	}

	@Override
	public void clear()
	{
		adapter.clear();
	}

	/**
	 * Moves every selected row back into the available table and gives the selected table a fresh,
	 * empty model with the current headers; nothing is re-sorted here, so callers sort afterwards.
	 */
	private void resetSelectedTable()
	{
		((RowSelectionDataModel) (availableTable.getModel()))
				.addRows(((RowSelectionDataModel) (selectedTable.getModel()))
						.getRows());

		selectedTable
				.setModel(new RowSelectionDataModel(headers));
	}

	@Override
	public void componentResized(ComponentEvent e)
	{		
		// Any resize of either table recomputes the widths from the weights.
		updateColumnWidths();	
	}

	@Override
	public void componentShown(ComponentEvent e)
	{
		updateColumnWidths();	
	}

	@Override
	public void configure(ContentNode ContentNode)
	{
		adapter.configure(ContentNode);
	}

	@Override
	public void fireRowsSelected(SelectionTableRow[] rows)
	{
		try
		{
			// Each event carries a new RowInput built from the current headers, weights and the
			// given rows; any Throwable raised while firing goes to errorHandler instead of
			// reaching the caller.
			if (eventsEnabled)
			{
				adapter.fireEvent(new InputEvent(this, new RowInput(headers,
						weights, rows)));
			}
		}
		catch (Throwable t)
		{
			errorHandler.handle(t);
		}

	}

	@Override
	public JComponent getComponent()
	{

		return adapter.getComponent();

	}

	@Override
	public ComponentOrientation getComponentOrientation()
	{
		return componentOrientation;
	}

	@Override
	public InputDescriptor getInputDescriptor()
	{
		return adapter.getInputDescriptor();
	}

	@Override
	public Class<RowInput> getInputClass()
	{
		return adapter.getInputClass();
	}

	@Override
	public void interrupt()
	{
		// Nothing to do.
	}

	@Override
	public boolean isAccommodationSupported()
	{
		return true;
	}

	@Override
	public boolean isCompletelyViewed()
	{
		return true;
	}

	@Override
	public boolean isExhibitsViewedCompletely()
	{
		return true;
	}

	@Override
	public boolean isFixedHeight()
	{
		return adapter.isFixedHeight();
	}

	@Override
	public boolean isFixedSize()
	{
		return adapter.isFixedSize();
	}

	@Override
	public boolean isFixedWidth()
	{
		return adapter.isFixedWidth();
	}

	/**
	 * 
	 * {@inheritDoc}
	 */

	@Override
	public boolean isReconfigurable()
	{
		return adapter.isReconfigurable();
	}

	@Override
	public boolean isTimeoutAllowed()
	{
		return true;
	}

	@Override
	public void layoutComplete()
	{
		adapter.layoutComplete();
	}

	/**
	 * Moves the selected rows of one table to the other one.
	 */
	void changeTableContent(JTable viewFrom, JTable viewTo)
	{

		// Works in either direction: rows are copied by the source view's selected indices, then
		// removed from the source by those indices, and the event always reports the selected
		// table's full content. The source keeps its remaining rows in order, so only viewTo is
		// re-sorted.
		final int[] selectedRows = viewFrom.getSelectedRows();
		if (selectedRows != null && selectedRows.length > 0)
		{
			// Copy the rows to the data model of view To
			((RowSelectionDataModel) viewTo.getModel())
					.addRows(((RowSelectionDataModel) viewFrom.getModel())
							.getRows(selectedRows));

			// Remove them from the data model of view From
			((RowSelectionDataModel) viewFrom.getModel())
					.removeRows(selectedRows);

			fireRowsSelected(((RowSelectionDataModel) (selectedTable.getModel()))
					.getRows());
		}
		// Sorting runs even when nothing was selected.
		sortTable(viewTo);
	}

	@Override
	public void release()
	{
		adapter.release();
	}

	@Override
	public void setComponentOrientation(ComponentOrientation orientation)
	{
		// The orientation must be non-null.
		Validator.notNull(messages[1], orientation);

		componentOrientation = orientation;
	}

	@Override
	public void removeInputListener(InputListener listener)
	{
		adapter.removeListener(listener);
	}

	private void resetColumnWidths()
	{
		// Zeroes the preferred width of each header column in both tables; both column models need
		// at least headers.length columns.
		for (int i = 0; i < headers.length; i++)
		{
			availableTable.getColumnModel().getColumn(i).setPreferredWidth(0);
			selectedTable.getColumnModel().getColumn(i).setPreferredWidth(0);
		}
	}

	@Override
	public void revert(ComponentUpdate update)
	{
	}

	@Override
	public void setRequestFocusEnabled(boolean focusable)
	{
		panel.setRequestFocusEnabled(focusable);
	}

	@Override
	public void setFocused()
	{

	}

	@Override
	public void setInputComponents(
			@Nonnull Collection<InputComponent> inputComponents)
	{
		// Nothing to do for a selection table UI.
	}

	/**
	 * 
	 * {@inheritDoc}
	 */

	@Override
	public void setInputs(RowInput rowInput, RowInput selectedRows)
	{
		// Both models are replaced, so earlier rows and selections are dropped; headers and
		// weights are kept for later models, descriptors and events.
		headers = rowInput.getHeaders();
		weights = rowInput.getWeights();

		// Configure the table
		availableTable.setModel(new RowSelectionDataModel(headers));
		selectedTable.setModel(new RowSelectionDataModel(headers));

		// Widths are set before rows arrive because they depend only on the table width and the
		// weights.
		updateColumnWidths();
		((RowSelectionDataModel) availableTable.getModel())
				.addRows(rowInput.getRows());

		// A null selectedRows leaves the selected table empty.
		if (selectedRows != null)
		{
			((RowSelectionDataModel) selectedTable.getModel())
					.addRows(selectedRows.getRows());
		}

		// Sort the tables.
		sortTable(availableTable);
		sortTable(selectedTable);
	}

	@Override
	public void setEditable(boolean editable)
	{
		adapter.setFocusable2(editable);
	}

	@Override
	public boolean setInitialFocus()
	{
		// Always throws; acceptsInitialFocus returns false.
		throw new IllegalStateException(messages[0]);
	}

	@Override
	public boolean handlesScrolling()
	{
		return false;
	}

	@Override
	public void loadInput(InputDescriptor descriptor)
	{
		adapter.setInputDescriptor(descriptor);
	}

	@Override
	public void loadInputKeepingState(InputDescriptor descriptor,
			boolean keepState)
	{
		adapter.applyInputDescriptor(descriptor, keepState);
	}

	@Override
	public void setActive(final boolean active)
	{
		adapter.setActive(active);
	}

	@Override
	public void setInputState(final InputState2 model)
	{
		adapter.onNotification(model);
	}

	@Override
	public void setViewMode(ViewMode mode)
	{
		adapter.onViewModeChanged(mode);
	}

	@Override
	public void setVisible(boolean show)
	{
		adapter.setVisible(show);
	}

	/**
	 * Reorders only the model's row list; see RowSelectionDataModel.sort.
	 */
	private static void sortTable(JTable table)
	{
		((RowSelectionDataModel) table.getModel()).sort();
	}

	/**
	 * Table model over a list of SelectionTableRow with a list of column names; every column
	 * reports String class, and cell values come from each row's elementAt.
	 */
	protected static class RowSelectionDataModel extends
			AbstractTableModel
	{
		private static final long serialVersionUID = -518286980158149137L;

		private final List<String> columnIdentifiers = new ArrayList<String>();
		private List<SelectionTableRow> rows = new ArrayList<SelectionTableRow>();

		/**
		 * Texts placed after and before the bad index in the getColumnName exception message.
		 */
		private static final String[] modelMessages = {
				decode("", 70, 93, 18, 33, 117),
				decode("", 70, 93, 18, 33, 117)
		};

		/**
		 * A model made this way has no columns until addColumns is called.
		 */
		RowSelectionDataModel()
		{
		}

		RowSelectionDataModel(final String[] columnNames)
		{
			addColumns(columnNames);
		}
	
		/**
		 * A null array is ignored; otherwise names are appended and listeners are told the
		 * structure changed.
		 */
		public void addColumns(String[] columnNames)
		{
			if (columnNames != null)
			{
				columnIdentifiers.addAll(Arrays.asList(columnNames));
				fireTableStructureChanged();
			}
		}

		/**
		 * A null array is ignored; otherwise rows are appended with no duplicate check and
		 * listeners are told the data changed.
		 */
		public void addRows(SelectionTableRow[] rows)
		{
			if (rows != null)
			{
				this.rows.addAll(Arrays.asList(rows));
				fireTableDataChanged();
			}
		}

		/**
		 * Matches by equals and returns -1 when the row is absent, as List.indexOf does.
		 */
		public int findRow(SelectionTableRow row)
		{
			return this.rows.indexOf(row);
		}

		/**
		 * {@link javax.swing.table.TableModel#getColumnClass(int)}
		 */

		@Override
		public Class<String> getColumnClass(int columnIndex)
		{
			return String.class;
		}

		/**
		 * {@link javax.swing.table.TableModel#getColumnCount()}
		 */

		@Override
		public int getColumnCount()
		{
			return columnIdentifiers.size();
		}

		/**
		 * {@link javax.swing.table.TableModel#getColumnName(int)}
		 */

		@Override
		public String getColumnName(int columnIndex)
		{
			// A negative index or one past the last column throws IllegalArgumentException.
			if (columnIndex >= 0 && columnIdentifiers.size() > columnIndex)
			{
				return columnIdentifiers.get(columnIndex);
			}
			else
			{
				throw new IllegalArgumentException(modelMessages[1] + columnIndex + modelMessages[0]);
			}
		}

	
		public SelectionTableRow getRow(int row)
		{
			return this.rows.get(row);
		}

		/**
		 * {@link javax.swing.table.TableModel#getRowCount()}
		 */

		@Override
		public int getRowCount()
		{
			return rows.size();
		}

		public SelectionTableRow[] getRows()
		{
			// Returns a new array on each call, so callers can keep it while the list changes; the
			// row objects themselves are shared.
			return this.rows.toArray(new SelectionTableRow[this.rows.size()]);
		}

		/**
		 * Picks rows at the given indices in the order given; an index outside the list throws
		 * IndexOutOfBoundsException from List.get.
		 */
		public SelectionTableRow[] getRows(final int[] selectedRows)
		{
			final SelectionTableRow[] moveRows = new SelectionTableRow[selectedRows.length];
			for (int i = 0; i < selectedRows.length; i++)
			{
				moveRows[i] = rows.get(selectedRows[i]);
			}

			return moveRows;
		}

		/**
		 * {@link javax.swing.table.TableModel#getValueAt(int, int)}
		 */

		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			return rows.get(rowIndex).elementAt(columnIndex);
		}

		/**
		 * Removes by equality, first match only per entry; entries not in the list are skipped,
		 * since List.remove then returns false.
		 */
		public void removeRows(SelectionTableRow[] rowsToDelete)
		{
			for (final SelectionTableRow row : rowsToDelete)
			{
				rows.remove(row);
			}
			fireTableDataChanged();
		}

		/**
		 * Removes the rows at the given ascending indices.
		 */
		public void removeRows(int[] rows)
		{
			// Each removal shifts later rows down by one, so the i-th index is reduced by i:
			// indices 1 and 3 remove position 1, then position 2, which then holds the row
			// originally at 3.
			for (int i = 0; i < rows.length; i++)
			{
				this.rows.remove(rows[i] - i);
			}
			fireTableDataChanged();
		}

		/**
		 * Sorts a copy of the rows with a RowComparator that receives this model, then installs
		 * the result as a new list.
		 */
		private void sort()
		{
			final SelectionTableRow[] r = getRows();

			// Sort the rows
			final RowComparator comparator = new RowComparator(this);
			Arrays.sort(r, comparator);
			rows = new ArrayList<SelectionTableRow>(Arrays.asList(r));
		}
	}

	private static class StringRenderer extends DefaultTableCellRenderer
	{
        static final long serialVersionUID = 5677978331737980017L;

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean isFocused, int row,
				int column)
		{
			// The tooltip repeats the rendered text, so a cell clipped by a narrow column can
			// still be read by hovering.
			super.getTableCellRendererComponent(table, value, isSelected,
					isFocused, row, column);
			// Set the tool tip
			this.setToolTipText(this.getText());
			return this;
		}
	}

	/**
	 * Reverses the XOR masking applied to the string tables.
	 */
	private static String decode(final String masked, final int... key)
	{
		// Each character is XORed with the key value at its position modulo the key length, and
		// the result is interned.
		final char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}

	/**
	 * Index 0 is the setInitialFocus exception text, 1 the orientation check and 2 to 4 the
	 * constructor's null checks; these arrays are read only by instance code, so their place after
	 * other static fields does not affect initialisation.
	 */
	private static final String[] messages = {
			decode("", 73, 4, 19, 95, 69),
			decode("", 73, 4, 19, 95, 69),
			decode("", 73, 4, 19, 95, 69),
			decode("", 73, 4, 19, 95, 69),
			decode("", 73, 4, 19, 95, 69)
	};

	/**
	 * Index 0 is the default label, 1 and 5 the node checks in onConfigure, 3 the button resource
	 * group, and 4 and 2 the add and remove button entries.
	 */
	private static final String[] adapterMessages = {
			decode("", 58, 109, 108, 108, 82),
			decode("", 58, 109, 108, 108, 82),
			decode("", 58, 109, 108, 108, 82),
			decode("", 58, 109, 108, 108, 82),
			decode("", 58, 109, 108, 108, 82),
			decode("", 58, 109, 108, 108, 82)
	};
}
