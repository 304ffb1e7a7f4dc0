package vue.exam.driver.result;

import com.vue.exam.delivery.log.records.DeliveryLogRecord;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;

import vue.exam.driver.DriverContext;

/**
 * Writes the delivery log: the records of a delivery's context, one line each, in
 * their order.
 */
public class DeliveryLogWriter {
    private static final Logger LOG = Logger.getLogger(DeliveryLogWriter.class);

    /**
     * Writes the records of the context to the file, in place of its content.
     *
     * @param context the delivery's context
     * @param file the log file
     * @throws IOException if the file can't be written
     */
    public void write(final DriverContext context, final File file) throws IOException {
        // FileOutputStream truncates an existing file, so the log replaces its content; the text
        // is UTF-8.
        Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8));
        try {
            for (DeliveryLogRecord record : context.getRecords()) {
                writer.write(record.toString());
                // A plain '\n', not the platform line separator, so every record ends the same way
                // on every system.
                writer.write('\n');
            }
        } finally {
            // Closing in finally flushes the buffer and releases the file even when a write fails.
            writer.close();
        }
        // Reached only after a successful close; a failed write throws before it.
        LOG.info("Delivery log written to " + file);
    } // write
}
