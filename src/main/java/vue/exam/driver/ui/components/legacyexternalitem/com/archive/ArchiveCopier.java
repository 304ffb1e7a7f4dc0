package vue.exam.driver.ui.components.legacyexternalitem.com.archive;

import com.vue.util.Validator;

import java.io.File;

import vue.exam.core.FileEncryptor;
import vue.exam.core.script.api.Installation;

/**
 * Copies a response file from the temporary directory into the result directory and registers the copy
 * in the file index (through the remote transform when a remote URL is set).
 */
public class ArchiveCopier {

    private final Installation installation;
    private final String remoteUrl;
    private final FileEncryptor fetcher;

    public ArchiveCopier(Installation installation, String remoteUrl, FileEncryptor fetcher) {
        // remoteUrl is not checked; it may be null.
        Validator.notNull("installation", installation);
        Validator.notNull("fetcher", fetcher);
        this.installation = installation;
        this.remoteUrl = remoteUrl;
        this.fetcher = fetcher;
    }

    /**
     * Copies a file, unless the index already holds a copy.
     *
     * @param filePath  path of the file; its name is looked up in the temporary directory
     * @param tag       tag of the copy
     * @param sourceKey key of the copy's source
     * @param index     the file index
     * @return the copy in the result directory
     * @throws Exception when the file cannot be copied
     */
    public File copy(String filePath, String tag, String sourceKey, FileIndex index) throws Exception {
        // Only the last path element is used, e.g. "work/a/resp.xml" looks up "resp.xml" in the
        // temporary directory.
        Validator.notEmpty("filePath", filePath);
        FetchTask task = new ResultFetcher(new File(filePath).getName(), installation, remoteUrl, index,
                sourceKey, tag, fetcher);
        // Runs on the calling thread; any failure of the fetch reaches the caller unchanged.
        return task.call();
    } // copy
}
