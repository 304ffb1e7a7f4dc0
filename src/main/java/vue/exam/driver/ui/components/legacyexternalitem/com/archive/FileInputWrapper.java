package vue.exam.driver.ui.components.legacyexternalitem.com.archive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Input stream of a file to be copied.
 */
class FileInputWrapper extends FileInputStream {

    /**
     * Throws FileNotFoundException when the file is missing or cannot be opened.
     */
    FileInputWrapper(File file) throws FileNotFoundException {
        super(file);
    }
}
