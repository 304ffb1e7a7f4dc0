package vue.exam.driver.ui.controllers;

/**
 * Implementation of a table row.
 */
class TableRow
{
	/** Cells of the table row, never <tt>null</tt>. */
	private final String[] cells;
	/** Primary key, never <tt>null</tt>. */
	private final String   key;
	
	/**
	 * Create a new TableRow with a unique key and an initial set of cells.
	 * 
	 * @param key
	 *            key, must not be <tt>null</tt>
	 * @param cells
	 *            array of initial value for cells, must not be <tt>null</tt>
	 */
	TableRow(final String key, final String[] cells)
	{
		super();
		this.key = key;
		this.cells = cells;
	}
	
	/**
	 * Get all cells.
	 * 
	 * @return all cells, never <tt>null</tt>
	 */
	String[] getCells()
	{
		return this.cells;
	}
	
	/**
	 * Get the value of a cell.
	 * 
	 * @param cell
	 *            index of the cell
	 * @return the value of the cell or <tt>null</tt> if cell value is not set
	 */
	String getCell(final int cell)
	{
		if (cell > -1 && cell < this.cells.length)
		{
			return this.cells[cell];
		}
		return null;
	}
	
	/**
	 * Get the primary key of the row.
	 * 
	 * @return primary key of the row, never <tt>null</tt>
	 */
	String getKey()
	{
		return this.key;
	}
}
