package vue.exam.driver.result;

import java.util.List;
import java.util.Map;

/**
 * A table that report sections write into: a header of column names, then rows.
 */
public interface TableWriter {

    /**
     * Adds columns to the header, each as given (a report's columns may share a name).
     *
     * @param columns the column names
     */
    void writeHeader(List<String> columns);

    /**
     * @return the column names of the header
     */
    List<String> getColumns();

    /**
     * Writes a row of plain values, numbered after the rows written so far.
     *
     * @param values the values in column order
     */
    void writeRow(List<String> values);

    /**
     * Writes a row under a key.
     *
     * @param key the key of the row
     * @param row the values of the row
     * @throws TableWriterException if the row can't be written
     */
    void writeRow(String key, RowBuilder row) throws TableWriterException;

    /**
     * Writes a row under the key of a position.
     *
     * @param position the position of the row
     * @param row the values of the row
     * @throws TableWriterException if the row can't be written
     */
    void writeRecord(Object position, RowBuilder row) throws TableWriterException;

    /**
     * Writes one row for each entry, keyed by the entry's key.
     *
     * @param values the values by key
     * @throws TableWriterException if a row can't be written
     */
    void write(Map<String, String> values) throws TableWriterException;

    /**
     * A row that could not be written.
     */
    class TableWriterException extends Exception {
        private static final long serialVersionUID = 1L;

        /**
         * The cause may be null, as for a row wider than its section.
         */
        public TableWriterException(final String message, final Throwable cause) {
            super(message, cause);
        }
    }
}
