package vue.exam.driver.ui.controllers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.ui.inputs.TransferablePairInput;

/**
 * Representation of a data table.
 */
final class DataTable
{
	/** Columns of the table, never <tt>null</tt>. */
	private final List<TableColumn> columns;
	/** Name of the data table, never <tt>null</tt>. */
	private final String            name;
	/** Rows of the table, never <tt>null</tt>. */
	private final List<TableRow>    rows;
	
	/**
	 * Constructor creating a DataTable from a {@link ContentNode}.
	 * 
	 * @param dataTableNode
	 *            node, must not be <tt>null</tt>
	 */
	DataTable(final ContentNode dataTableNode)
	{
		super();
		if (dataTableNode == null)
		{
			throw new IllegalArgumentException(strings[3]);
		}
		else if (!dataTableNode.getType().equals(NodeType.DATA_TABLE))
		{
			throw new IllegalArgumentException(strings[4]
					+ dataTableNode.getType() + ')');
		}
		this.name = dataTableNode.getName();
		final ContentNode[] columnNodes;
		final ContentNode[] rowNodes;
		ContentNode node;
		columnNodes = dataTableNode.getAttribute(AttributeKey.TABLE_COLUMNS);
		if (columnNodes == null)
		{
			throw new IllegalStateException(strings[2]
					+ AttributeKey.TABLE_COLUMNS + ')');
		}
		rowNodes = dataTableNode.getAttribute(AttributeKey.TABLE_ROWS);
		if (rowNodes == null)
		{
			throw new IllegalStateException(strings[2]
					+ AttributeKey.TABLE_ROWS + ')');
		}
		this.columns = new ArrayList<TableColumn>(columnNodes.length);
		this.rows = new ArrayList<TableRow>();
		String header;
		String target;
		Boolean visible;
		Integer weight;
		String[] datas;
		String key;
		for (final ContentNode n1 : columnNodes)
		{
			node = n1;
			if (!node.getType().equals(NodeType.COLUMN))
			{
				throw new IllegalStateException(strings[4] + node.getType()
						+ ')');
			}
			header = node.getAttribute(AttributeKey.TABLE_COLUMN_HEADER);
			if (header == null)
			{
				throw new IllegalStateException(strings[2]
						+ AttributeKey.TABLE_COLUMN_HEADER + ')');
			}
			target = node.getAttribute(AttributeKey.TABLE_COLUMN_TARGET);
			visible = node.getAttribute(AttributeKey.TABLE_COLUMN_VISIBLE);
			weight = node.getAttribute(AttributeKey.TABLE_COLUMN_WEIGHT);
			this.columns.add(new TableColumn(header, target, visible,
					weight));
		}
		for (final ContentNode n2 : rowNodes)
		{
			node = n2;
			if (!node.getType().equals(NodeType.ROW))
			{
				throw new IllegalStateException(strings[4] + node.getType()
						+ ')');
			}
			key = node.getAttribute(AttributeKey.TABLE_ROW_KEY);
			if (key == null)
			{
				throw new IllegalStateException(strings[2]
						+ AttributeKey.TABLE_ROW_KEY + ')');
			}
			datas = node.getAttribute(AttributeKey.TABLE_ROW_DATA);
			if (datas == null)
			{
				throw new IllegalStateException(strings[2]
						+ AttributeKey.TABLE_ROW_DATA + ')');
			}
			this.rows.add(new TableRow(key, datas));
		}
	}
	
	/**
	 * Find all rows with a matching header/value pair.
	 * 
	 * @param header
	 *            headers which columns need to match
	 * @param values
	 *            values which a row must have to be matched
	 * @param exact
	 *            whether values should match exactly or case ignored but just
	 *            containing it
	 * @param exclude
	 *            row keys for which should be ignored, must not be
	 *            <tt>null</tt>
	 * @return array with primary keys of matching rows, never <tt>null</tt>
	 */
	public String[] filterRows(final String[] header, final String[] values,
			final Boolean[] exact, final Collection exclude)
	{
		final List<String> list;
		boolean rowAccepted;
		int tableColumn;
		list = new ArrayList<String>();
		for (final TableRow element : this.rows)
		{
			rowAccepted = true;
			if (exclude.contains(element.getKey()))
			{
				rowAccepted = false;
			}
			else
			{
				for (int headerIndex = 0; headerIndex < header.length; headerIndex++)
				{
					tableColumn = this.findColumnIndexByHeader(header[headerIndex]);
					if (exact[headerIndex]
							&& !element.getCell(tableColumn).equals(
									values[headerIndex])
							|| !exact[headerIndex]
							&& !element.getCell(tableColumn).toLowerCase()
									.contains(
											values[headerIndex].toLowerCase()))
					{
						rowAccepted = false;
					}
				}
			}
			if (rowAccepted)
			{
				list.add(element.getKey());
			}
		}
		return list.toArray(new String[list.size()]);
	}
	
	/**
	 * Get an index of the column for a given header name.
	 * 
	 * @param header
	 *            name of the header
	 * @return index of the column or -1 if no column of that header exist
	 */
	private int findColumnIndexByHeader(final String header)
	{
		boolean found;
		int index;
		index = 0;
		found = false;
		while (!found && index < this.columns.size())
		{
			if (this.columns.get(index).getHeader().equals(header))
			{
				found = true;
				break;
			}
			index++;
		}
		return found ? index : -1;
	}
	
	/**
	 * Get the index of the column for a given target.
	 * 
	 * @param target
	 *            name of the target
	 * @return index of the column or -1 if no column of that targets exist
	 */
	int findColumnIndexByTarget(final String target)
	{
		boolean found;
		String columnTarget;
		int index;
		index = 0;
		found = false;
		while (!found && index < this.columns.size())
		{
			columnTarget = this.columns.get(index).getTarget();
			if (columnTarget != null && columnTarget.equals(target))
			{
				found = true;
				break;
			}
			index++;
		}
		return found ? index : -1;
	}
	
	/**
	 * Get the key of the first row where the given value is in it.
	 * 
	 * @param value
	 *            value to be found
	 * @return the key of the first row where a cell equals <tt>value</tt> or
	 *         <tt>null</tt> if no such row exist
	 */
	String findRowKeyForValue(final String value)
	{
		String key;
		key = null;
		TABLEROWS: for (final TableRow element : this.rows)
			for (final String cell : element.getCells())
			{
				if (cell.equalsIgnoreCase(value))
				{
					key = element.getKey();
					break TABLEROWS;
				}
			}
		return key;
	}
	
	/**
	 * Get the row with the given primary key.
	 * 
	 * @param key
	 *            primary key of the row
	 * @return the matching row or <tt>null</tt> if no such row exist
	 */
	private TableRow findRow(final String key)
	{
		TableRow row;
		row = null;
		for (final Iterator it = this.rows.iterator(); row == null && it
				.hasNext();)
		{
			row = (TableRow) it.next();
			if (!row.getKey().equals(key))
			{
				row = null;
			}
		}
		return row;
	}
	
	/**
	 * Get the column at the given index.
	 * 
	 * @param index
	 *            index of the column
	 * @return the column at <tt>index</tt>
	 */
	public TableColumn getColumn(final int index)
	{
		if (index >= 0 && index < this.columns.size())
		{
			return this.columns.get(index);
		}
		throw new IllegalArgumentException(strings[0] + index + strings[1]
				+ this.columns.size());
	}
	
	/**
	 * Get all columns.
	 * 
	 * @return all columns, never <tt>null</tt>
	 */
	public List<TableColumn> getColumns()
	{
		return this.columns;
	}
	
	/**
	 * Get the name of this data table.
	 * 
	 * @return name of the node, never <tt>null</tt>
	 */
	public String getName()
	{
		return this.name;
	}
	
	/**
	 * Get an array of strings with the visual representation of the headers of
	 * the table.
	 * 
	 * @return array of headers, never <tt>null</tt>
	 */
	public String[] getVisibleColumnHeaders()
	{
		final List<String> headers;
		headers = new ArrayList<String>();
		for (final TableColumn column : this.columns)
		{
			if (column.isVisible())
			{
				headers.add(column.getHeader());
			}
		}
		return headers.toArray(new String[headers.size()]);
	}
	
	/**
	 * Get all visible column indices.
	 * @return visible column indices, never <tt>null</tt>
	 */
	public Integer[] getVisibleColumnIndices()
	{
		final List<Integer> indices;
		indices = new ArrayList<Integer>();
		for (int index = 0; index < this.columns.size(); index++)
		{
			if (this.columns.get(index).isVisible())
			{
				indices.add(index);
			}
		}
		return indices.toArray(new Integer[indices.size()]);
	}
	
	/**
	 * Get key/value inputs for all rows, using the single visible column as
	 * value. If a target column exists, only rows whose cell in that column
	 * equals <tt>row</tt> are included.
	 * 
	 * @param target
	 *            target of the column to filter by, may be <tt>null</tt>
	 * @param row
	 *            value the target column must have, may be <tt>null</tt>
	 * @return list of inputs, empty unless exactly one column is visible
	 */
	public List<TransferablePairInput> getRowInputs(
			@Nullable final String target, @Nullable final String row)
	{
		final Integer[] visibleColumns;
		final List<TransferablePairInput> inputs;
		final int column;
		String key;
		inputs = new ArrayList<TransferablePairInput>();
		column = this.findColumnIndexByTarget(target);
		visibleColumns = this.getVisibleColumnIndices();
		if (visibleColumns.length == 1)
		{
			for (final TableRow tableRow : this.rows)
			{
				if (target == null || column == -1
						|| tableRow.getCell(column).equals(row))
				{
					key = tableRow.getKey();
					inputs
							.add(new TransferablePairInput(key, tableRow
									.getCell(visibleColumns[0])));
				}
			}
		}
		return inputs;
	}
	
	/** Message texts, stored encoded and decoded on class load. */
	private static final String[] strings;
	static
	{
		final String[] decoded = new String[5];
		String chunk = "";
		int slot = 0;
		int next = -1;
		decode_loop: while (true)
		{
			final char[] chars = chunk.toCharArray();
			for (int pos = 0; pos < chars.length; pos++)
			{
				final int key;
				switch (pos % 5)
				{
				case 0:  key = 71; break;
				case 1:  key = 33; break;
				case 2:  key = 117; break;
				case 3:  key = 19; break;
				default: key = 126; break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			final String str = new String(chars).intern();
			switch (next)
			{
			case 0:  decoded[slot] = str; slot = 2; chunk = ""; next = 1; break;
			case 1:  decoded[slot] = str; slot = 3; chunk = ""; next = 2; break;
			case 2:  decoded[slot] = str; slot = 4; chunk = ""; next = 3; break;
			case 3:  decoded[slot] = str; break decode_loop;
			default: decoded[slot] = str; slot = 1; chunk = ""; next = 0; break;
			}
		}
		strings = decoded;
	}
}
