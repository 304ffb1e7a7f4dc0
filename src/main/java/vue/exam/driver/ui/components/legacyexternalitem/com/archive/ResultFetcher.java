/*
 * Produces the result-directory copy of one file from the temporary directory and records it in a
 * shared FileIndex. As a FetchTask, call goes through resolveFile, which takes one of three
 * routes. If the index already has a path for the file's name, it returns that file without
 * touching the disk. Otherwise, when a remote URL is set, the source is copied to a scratch file
 * and handed to the FileEncryptor to write the destination. Without a URL, the bytes are copied
 * straight across. Both copying routes register the result, so a later task with the same name
 * takes the first route.
 */
package vue.exam.driver.ui.components.legacyexternalitem.com.archive;

import com.vue.util.Validator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

import vue.exam.core.FileEncryptor;
import vue.exam.core.script.api.Installation;
import vue.exam.core.state.Event;

public class ResultFetcher implements FetchTask {

    private static final Logger LOG;

    /**
     * Chunk size for each read and write in the copy loops.
     */
    private static final int BUFFER_SIZE = 8192;

    private final String sourceKey;
    private final String remoteUrl;
    private final String tag;
    private final FileIndex registry;
    private final FileEncryptor fetcher;
    private final File resultDirectory;
    /**
     * The source file; its name is also the index key and the name of the file written in the
     * result directory.
     */
    private final File tempFile;

    private static final String[] strings;

    static {
        strings = new String[] {
                decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode("")
        };
        LOG = Logger.getLogger(ResultFetcher.class);
    }

    // Undoes the XOR masking of the string table entries.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
            case 0:
                key = 10;
                break;
            case 1:
                key = 103;
                break;
            case 2:
                key = 96;
                break;
            case 3:
                key = 97;
                break;
            default:
                key = 3;
                break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * remoteUrl is not validated and may be null or empty, which selects the local copy.
     */
    public ResultFetcher(String fileName, Installation installation, String remoteUrl,
                         FileIndex registry, String sourceKey, String tag,
                         FileEncryptor fetcher) {
        int currentMode = FileIndex.mode;
        Validator.notEmpty(strings[5], fileName);
        Validator.notNull(strings[3], installation);
        Validator.notNull(strings[4], registry);
        Validator.notNull(strings[2], sourceKey);
        Validator.notNull(strings[1], tag);
        Validator.notNull(strings[0], fetcher);
        this.tempFile = new File(installation.getTempDirectory(), fileName);
        this.resultDirectory = installation.getResultDirectory();
        this.remoteUrl = remoteUrl;
        this.registry = registry;
        this.sourceKey = sourceKey;
        this.tag = tag;
        this.fetcher = fetcher;
        if (currentMode != 0) {
            Event.counter++;
        }
    }

    /**
     * A registered path is resolved against the result directory, and its existence is not
     * checked.
     */
    protected File resolveFile() {
        String path = registry.lookupPath(this.tempFile);
        if (path != null) {
            return new File(resultDirectory, path);
        }
        if (this.remoteUrl != null && remoteUrl.isEmpty() == false) {
            return fetchRemote();
        }
        LOG.debug(strings[8]);
        return copyLocal();
    }

    /**
     * Runs the same lookup-or-copy logic as resolveFile, so calling it twice registers only once.
     */
    @Override
    public File call() throws Exception {
        return this.resolveFile();
    }

    @Override
    public String getFileName() {
        return tempFile.getName();
    }

    /**
     * Copies the source into a new temporary file in the source's own directory and returns it for
     * fetchRemote.
     */
    private static File createTempCopy(File source) {
        int currentMode = FileIndex.mode;
        File tempCopy;
        tempCopy = null;
        BufferedOutputStream bufferedOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            tempCopy = File.createTempFile(strings[7], strings[6],
                    source.getParentFile());
            // A fallback so the scratch file still goes away at JVM exit if the explicit delete in
            // fetchRemote fails or is never reached.
            tempCopy.deleteOnExit();
            bufferedOutputStream = new BufferedOutputStream(
                    new FileOutputStream(tempCopy));
            bufferedInputStream = new BufferedInputStream(new FileInputWrapper(
                    source));
            byte[] buffer = new byte[BUFFER_SIZE];
            int read = 0;
            // The loop treats available() as its end condition. For a 20000-byte source that
            // reports its remaining length, the loop writes 8192, 8192 and then 3616 bytes before
            // available() drops to 0.
            int available = bufferedInputStream.available();
            copy: {
                while (available > 0) {
                    read = bufferedInputStream.read(buffer);
                    bufferedOutputStream.write(buffer, 0, read);
                    available = bufferedInputStream.available();
                    // A non-zero mode stops after the first chunk and skips the explicit flush;
                    // closing the output in finally still flushes that chunk.
                    if (currentMode != 0) {
                        break copy;
                    }
                }
                bufferedOutputStream.flush();
            }
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
            } catch (IOException e) {
            }
            try {
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e) {
            }
        }
        return tempCopy;
    }

    /**
     * The scratch copy, not the source itself, is passed to decryptToFile.
     */
    private File fetchRemote() {
        ensureSourceExists();
        File destination = new File(resultDirectory, getFileName());
        File tempCopy = createTempCopy(tempFile);
        fetcher.decryptToFile(tempCopy, remoteUrl, destination);
        // The outcome is judged by whether the destination file exists, not by any return value.
        if (destination.exists() == false) {
            throw new IllegalStateException(String.format(strings[9],
                    destination.getPath()));
        }
        // A failed delete is only logged; registration still happens.
        if (tempCopy.delete() == false) {
            LOG.debug(strings[10]
                    + tempCopy.getPath());
        }
        registry.register(tempFile, destination, tag, sourceKey);
        return destination;
    }

    /**
     * Writes to the same name in the result directory, overwriting any file already there.
     */
    private File copyLocal() {
        int currentMode = FileIndex.mode;
        ensureSourceExists();

        File newFile = new File(this.resultDirectory, tempFile.getName());
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputWrapper(
                    tempFile));
            bufferedOutputStream = new BufferedOutputStream(
                    new FileOutputStream(newFile));

            byte[] buffer = new byte[BUFFER_SIZE];
            int read = 0;
            int available = bufferedInputStream.available();
            // Registering sits inside the labeled block, so a non-zero mode breaks out before
            // flush and register, and an unregistered partial file is returned.
            copy: {
                while (available > 0) {
                    read = bufferedInputStream.read(buffer);
                    bufferedOutputStream.write(buffer, 0, read);
                    available = bufferedInputStream.available();
                    if (currentMode != 0) {
                        break copy;
                    }
                }
                bufferedOutputStream.flush();
                // Registration happens only after a full copy; an I/O error before this point
                // throws an unchecked exception, and nothing is recorded.
                registry.register(tempFile, newFile, tag, sourceKey);
            }
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
            } catch (IOException e) {
            }
            try {
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e) {
            }
        }
        return newFile;
    }

    /**
     * Fails with IllegalStateException naming the missing path, before any output file is created.
     */
    private void ensureSourceExists() {
        if (tempFile.exists() == false) {
            throw new IllegalStateException(String.format(strings[11],
                    tempFile.getPath()));
        }
    }

}
