/*
 * Buffers a section's header names and keyed rows in memory and builds the ExchangeFileSection
 * only when getSection is called. Rows added through writeRow(List) are keyed by the number of
 * rows held so far. Keyed rows, records and map entries keep their own key. getSection fits each
 * row to the section's field count, filling null and missing values with empty strings. It
 * snapshots whatever rows are held at the time of the call.
 */
package vue.exam.driver.result;

import com.vue.xfile.ExchangeFile;
import com.vue.xfile.ExchangeFileException;
import com.vue.xfile.ExchangeFileSection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A <code>TableWriter</code> that fills a section of an exchange file: the header
 * gives the section's fields (none for a name = value section), each row a record.
 */
final class SectionRecordWriter implements TableWriter {
    private final ExchangeFile file;
    private final String name;
    private final String type;
    /**
     * Header names in the order given; when this list is empty, getSection builds a name = value
     * section with no fields.
     */
    private final List<String> columns = new ArrayList<String>();
    /**
     * Kept in step with rows, so keys.get(i) is the key of rows.get(i).
     */
    private final List<String> keys = new ArrayList<String>();
    private final List<String[]> rows = new ArrayList<String[]>();

    SectionRecordWriter(final ExchangeFile file, final String name, final String type) {
        this.file = file;
        this.name = name;
        this.type = type;
    }

    @Override
    public void writeHeader(final List<String> names) {
        columns.addAll(names);
    }

    @Override
    public List<String> getColumns() {
        return Collections.unmodifiableList(columns);
    }

    @Override
    public void writeRow(final List<String> values) {
        // The key is the row count taken before the add, and that count includes keyed rows. Two
        // keyed rows followed by a plain row give the plain row the key "2".
        keys.add(String.valueOf(rows.size()));
        rows.add(values.toArray(new String[values.size()]));
    }

    @Override
    public void writeRow(final String key, final RowBuilder row) throws TableWriterException {
        String[] values = row.getValues();
        // With no header, one value is still allowed so that name = value rows pass. Three columns
        // accept up to three values; an empty header accepts one.
        if (values.length > Math.max(columns.size(), 1)) {
            throw new TableWriterException("Row " + key + " has " + values.length + " values, section " + name
                    + " has " + columns.size() + " columns", null);
        }
        keys.add(key);
        rows.add(values);
    }

    @Override
    public void writeRecord(final Object position, final RowBuilder row) throws TableWriterException {
        writeRow(String.valueOf(position), row);
    }

    @Override
    public void write(final Map<String, String> values) throws TableWriterException {
        // Each entry becomes a one-value row in the iteration order of the given map.
        for (Map.Entry<String, String> entry : new LinkedHashMap<String, String>(values).entrySet()) {
            RowBuilder row = new RowBuilder(this);
            row.set(0, entry.getValue());
            writeRow(entry.getKey(), row);
        }
    }

    int getRecordCount() {
        return rows.size();
    }

    /**
     * @return the section, its rows filled up to the header's width
     */
    ExchangeFileSection getSection() {
        // With no header, fields is null and the section's own field count decides the width used
        // below.
        String[] fields = columns.isEmpty() ? null : columns.toArray(new String[columns.size()]);
        ExchangeFileSection section = new ExchangeFileSection(file, name, type, fields);
        int width = section.getFieldCount();
        try {
            for (int i = 0; i < rows.size(); i++) {
                String[] values = new String[width];
                for (int j = 0; j < width; j++) {
                    // With width 3, the row {"a", null} becomes {"a", "", ""}. Values past the
                    // width are dropped.
                    values[j] = j < rows.get(i).length && rows.get(i)[j] != null ? rows.get(i)[j] : "";
                }
                section.appendRecord(keys.get(i), values);
            }
        } catch (ExchangeFileException e) {
            // The checked exception is rethrown unchecked, so callers of getSection don't declare
            // it.
            throw new IllegalStateException(e);
        }
        return section;
    }
}
