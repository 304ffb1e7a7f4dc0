package vue.exam.driver.ui.dialog.table;

/**
 * The columns of the navigator (review) table, by their column names.
 */
public enum NavigatorEntry {
	ITEM_ORDINAL, ITEM_STATUS, ITEM_REVIEW_FLAGGED_STATUS, ITEM_COMMENT_FLAGGED_STATUS, ITEM_HAS_COMMENT;

	/** The entry of the column name (case ignored). */
	public static NavigatorEntry fromString(String columnName) {
		for (NavigatorEntry entry : values()) {
			if (entry.name().equalsIgnoreCase(columnName)) {
				return entry;
			}
		}
		throw new IllegalArgumentException(columnName);
	} // fromString
}
