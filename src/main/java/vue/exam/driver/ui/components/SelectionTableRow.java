package vue.exam.driver.ui.components;

import java.io.Serializable;
import java.util.Arrays;

/**
 * One row of a selection table: its key and its field values, one per column.
 * Two rows are equal when their keys are.
 */
public final class SelectionTableRow implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String key;

    private final String[] fields;

    public SelectionTableRow(final String key, final String[] fields) {
        // Both are required; empty strings and an empty field array are accepted.
        if (key == null || fields == null) {
            throw new IllegalArgumentException("key and fields are required");
        }
        this.key = key;
        // The array is copied, so later changes to the caller's array do not alter the row.
        this.fields = fields.clone();
    }

    public String getKey() {
        return key;
    }

    public int fieldCount() {
        return fields.length;
    }

    public String elementAt(final int index) {
        // An index outside 0 to fieldCount() - 1 throws ArrayIndexOutOfBoundsException.
        return fields[index];
    }

    @Override
    public boolean equals(final Object other) {
        // Fields are ignored, so rows with the same key but different values count as equal.
        return (other instanceof SelectionTableRow) && key.equals(((SelectionTableRow) other).key);
    }

    @Override
    public int hashCode() {
        // Uses the key only, to stay consistent with equals.
        return key.hashCode();
    }

    @Override
    public String toString() {
        return key + Arrays.toString(fields);
    }
}
