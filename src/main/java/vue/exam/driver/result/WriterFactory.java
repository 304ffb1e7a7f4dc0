package vue.exam.driver.result;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

/**
 * Opens the writer that a result file is written through.
 */
public interface WriterFactory {

    /**
     * @param file the file to write
     * @return a <code>BufferedWriter</code> on the file
     * @throws IOException if the file can't be opened
     */
    Writer createWriter(File file) throws IOException;
}
