package vue.exam.driver.result;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Collects the values of a row of a <code>TableWriter</code>, by column index or by
 * column name; a name not in the header is added to it.
 */
public class RowBuilder {
    private final TableWriter writer;
    private final List<String> values = new ArrayList<String>();

    public RowBuilder(final TableWriter writer) {
        this.writer = writer;
    }

    /**
     * Sets the value of a column; <code>null</code> is kept as an empty value.
     */
    public void set(final int column, final Object value) {
        // Pads with nulls up to the column; for example, set(3, x) on an empty row gives [null,
        // null, null, x]. A negative column makes values.set throw IndexOutOfBoundsException.
        while (values.size() <= column) {
            values.add(null);
        }
        // Null stays null, not the text "null" that String.valueOf would give, so isEmpty and
        // getValues treat it as unset.
        values.set(column, value == null ? null : String.valueOf(value));
    }

    /**
     * Sets the value of the column of a name.
     */
    public void set(final String name, final Object value) {
        int column = writer.getColumns().indexOf(name);
        // An unknown name goes into the writer's header and its index is read back, so the header,
        // not this row, decides the column.
        if (column < 0) {
            List<String> added = new ArrayList<String>(1);
            added.add(name);
            writer.writeHeader(added);
            column = writer.getColumns().indexOf(name);
        }
        set(column, value);
    } // set

    /**
     * Sets the values of the columns named by a prefix and the keys of a map.
     */
    public void set(final String prefix, final Map<String, String> values) {
        // Each key is prefixed; for example, prefix "v_" and key "x" set column "v_x". The map's
        // iteration order decides the order in which new columns are added.
        for (Map.Entry<String, String> entry : values.entrySet()) {
            set(prefix + entry.getKey(), entry.getValue());
        }
    }

    /**
     * Same as {@link #set(String, Object)}.
     */
    public void put(final String name, final Object value) {
        set(name, value);
    }

    /**
     * @return whether no column has a value
     */
    public boolean isEmpty() {
        // A row with no values, or only nulls, counts as empty; an empty string counts as a value.
        for (String value : values) {
            if (value != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return the values, one for each column of the header, empty where unset
     */
    public String[] getValues() {
        // Sized to the longer of header and values, so a value past the header is kept and a short
        // row is padded. For example, 4 columns and 2 values give 4 strings, the last two empty.
        String[] result = new String[Math.max(writer.getColumns().size(), values.size())];
        for (int i = 0; i < result.length; i++) {
            String value = i < values.size() ? values.get(i) : null;
            result[i] = value == null ? "" : value;
        }
        return result;
    }

    /**
     * @return the row as text, for messages
     */
    public String describe() {
        // Nulls show as "null" here, unlike in getValues.
        return values.toString();
    }
}
