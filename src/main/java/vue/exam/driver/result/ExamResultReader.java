package vue.exam.driver.result;

import com.vue.exam.xfile.ExamResultFile;

import java.io.File;
import java.io.IOException;

/**
 * Reads a saved result file.
 */
public class ExamResultReader {

    /**
     * @param file the result file
     * @return the result file read
     * @throws IllegalStateException if the file can't be read
     */
    public ExamResultFile read(final File file) {
        // The result file takes only the file's name here; its content is read next.
        ExamResultFile result = new ExamResultFile(file.getName());
        try {
            result.read(file);
        } catch (IOException e) {
            // The IOException is wrapped unchecked, so callers need no throws clause; the cause is
            // kept.
            throw new IllegalStateException("Cannot read the result file " + file, e);
        }
        return result;
    }
}
