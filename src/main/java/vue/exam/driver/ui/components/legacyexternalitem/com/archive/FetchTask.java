package vue.exam.driver.ui.components.legacyexternalitem.com.archive;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Task that brings a response file into the result directory and returns the copy.
 */
public interface FetchTask extends Callable<File> {

    /** @return the name of the file fetched */
    String getFileName();
}
