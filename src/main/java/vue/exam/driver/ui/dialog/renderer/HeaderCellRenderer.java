/*
 * Renders the navigator's column headings. Spaces become the given non-breaking space, the first
 * column gets a sort direction marker, and the column last reported under the mouse is wrapped in
 * HTML underlining. The listener methods store the rollover column and the sort direction that the
 * next render uses.
 */
package vue.exam.driver.ui.dialog.renderer;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Shows a column heading of the navigator with the sort direction; the heading under the mouse is underlined.
 */
public class HeaderCellRenderer extends DefaultTableCellRenderer implements MouseCellPositionListener, SortDirectionListener {

	private static final long serialVersionUID = 1L;

	private final CellRendererConfig config;
	private final String nonBreakingSpace;
	private final LookAndFeelController lookAndFeelController;
	private final ResourceContainer resourceContainer;
	/**
	 * -1 underlines no column.
	 */
	private int rolloverColumn = -1;
	private boolean ascending = true;

	public HeaderCellRenderer(CellRendererConfig config, String nonBreakingSpace,
			LookAndFeelController lookAndFeelController, ResourceContainer resourceContainer, boolean gradeExam) {
		this.config = config;
		this.nonBreakingSpace = nonBreakingSpace;
		this.lookAndFeelController = lookAndFeelController;
		this.resourceContainer = resourceContainer;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// The replacement happens before the marker is appended, so the space in front of the
		// marker stays an ordinary space.
		String heading = value == null ? "" : String.valueOf(value).replace(" ", nonBreakingSpace);
		if (column == 0) {
			heading = heading + (ascending ? " \u25B2" : " \u25BC");
		}
		// JLabel treats text that starts with "<html>" as HTML. For example, heading "Item No"
		// over column 0, sorted ascending and under the mouse, renders underlined with the
		// ascending marker. Selection and focus are passed as false, so headings never show those
		// looks.
		super.getTableCellRendererComponent(table, column == rolloverColumn ? "<html><u>" + heading + "</u></html>" : heading,
				false, false, row, column);
		setForeground(lookAndFeelController.getColor(LookAndFeelController.ColorCategory.FOREGROUND));
		setFont(lookAndFeelController.getFont(LookAndFeelController.FontCategory.NORMAL, 96));
		setBorder(BorderFactory.createEmptyBorder(config.getInsets().top, config.getInsets().left,
				config.getInsets().bottom, config.getInsets().right));
		return this;
	} // getTableCellRendererComponent

	@Override
	public void mouseCellPositonChanged(int row, int column) {
		rolloverColumn = column;
	} // mouseCellPositonChanged

	@Override
	public void sortDirectionChanged(boolean isAscending) {
		ascending = isAscending;
	} // sortDirectionChanged
}
