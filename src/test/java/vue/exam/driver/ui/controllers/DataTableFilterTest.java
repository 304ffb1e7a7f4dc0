/*
 * Builds DataTable objects from content nodes of columns and rows, and checks lookup and
 * filtering. A value found in one table gives its row key, which then filters the column of
 * another table that targets the first table. A text filter keeps the rows whose cell contains the
 * text.
 */
package vue.exam.driver.ui.controllers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

class DataTableFilterTest {

	/**
	 * The target names another table, or is null when the column refers to none.
	 */
	private static ContentNode column(String header, String target) {
		ContentNode node = new ContentNode(NodeType.COLUMN, header);
		node.setAttribute(AttributeKey.TABLE_COLUMN_HEADER, header);
		node.setAttribute(AttributeKey.TABLE_COLUMN_TARGET, target);
		return node;
	}

	/**
	 * The cells are given in column order, and the key identifies the row in the filter's result.
	 */
	private static ContentNode row(String key, String... cells) {
		ContentNode node = new ContentNode(NodeType.ROW, key);
		node.setAttribute(AttributeKey.TABLE_ROW_KEY, key);
		node.setAttribute(AttributeKey.TABLE_ROW_DATA, cells);
		return node;
	}

	/**
	 * The table is built from a DATA_TABLE node that holds its columns and rows.
	 */
	private static DataTable table(String name, ContentNode[] columns, ContentNode... rows) {
		ContentNode node = new ContentNode(NodeType.DATA_TABLE, name);
		node.setAttribute(AttributeKey.TABLE_COLUMNS, columns);
		node.setAttribute(AttributeKey.TABLE_ROWS, rows);
		return new DataTable(node);
	}

	/** A combo box filter's choice is looked up in its own table and its key filters the column of its target. */
	@Test
	void comboChoiceFiltersTheColumnOfItsTargetByTheChoicesKey() {
		DataTable countries = table("country", new ContentNode[] { column("Country", null) },
				row("FR", "France"), row("DE", "Germany"));
		DataTable people = table("people", new ContentNode[] { column("Name", null), column("Land", "country") },
				row("p1", "Anne", "FR"), row("p2", "Bernd", "DE"), row("p3", "Claire", "FR"));

		// "france" finds the row "France", so the value lookup ignores case, and the result is the
		// row's key, "FR".
		String key = countries.findRowKeyForValue("france");
		// The column whose target is "country" is Land, at index 1, so the filter is given the
		// header "Land".
		String header = people.getColumn(people.findColumnIndexByTarget("country")).getHeader();
		// Both p1 and p3 have "FR" in Land, but p3 is in the set passed last, so only p1 is
		// returned.
		String[] rows = people.filterRows(new String[] { header }, new String[] { key },
				new Boolean[] { true }, Collections.singleton("p3"));

		assertEquals("FR", key);
		assertArrayEquals(new String[] { "p1" }, rows);
	}

	/** A text filter keeps the rows whose cell contains the text, case ignored. */
	@Test
	void textFilterMatchesPartOfTheCell() {
		DataTable people = table("people", new ContentNode[] { column("Name", null) },
				row("p1", "Anne"), row("p2", "Joanna"), row("p3", "Bernd"));
		// "ANN" matches Anne and the middle of Joanna but not Bernd; the empty set leaves out no
		// row.
		assertArrayEquals(new String[] { "p1", "p2" }, people.filterRows(new String[] { "Name" },
				new String[] { "ANN" }, new Boolean[] { false }, Collections.emptySet()));
	}
}
