package vue.exam.core;

import java.io.File;
import java.io.IOException;

/**
 * Tells encrypted exam files and decrypts them with the password of a role.
 */
public interface FileEncryptor {

    /** First header block of a file encrypted with a role's DES key. */
    byte[] HEADER_MAGIC = { 'E', 'X', 'A', 'M', 'C', 'R', 'Y', 'P' };

    /** Second header block of a file encrypted with a role's DES key. */
    byte[] HEADER_MARKER = { 'D', 'E', 'S', 0, 0, 0, 0, 1 };

    /** Starts the encryption engine; it must not be running. */
    void initialize();

    /** @return true once the engine runs, until {@link #shutdown()} */
    boolean isReady();

    /** Stops the engine. */
    void shutdown();

    /** @return true if the file is encrypted */
    boolean isEncrypted(File file);

    /** @return the plain contents of the file, decrypted with the password of the role */
    byte[] decryptToBytes(File file, String role);

    /** Writes the plain contents of the file, decrypted with the password of the role, to the output file. */
    void decryptToFile(File in, String role, File out);

    /** @return true once the engine runs, until it is closed */
    default boolean isOpen() {
        // Same as isReady.
        return isReady();
    }

    /** Starts the engine; it must not be running. */
    default void open() {
        // Same as initialize.
        initialize();
    }

    /** Stops the engine. */
    default void close() {
        // Same as shutdown.
        shutdown();
    }

    /**
     * Decrypts the file with the password of the role into a temporary file, which is deleted on exit.
     *
     * @return the temporary file with the plain contents
     */
    default File decrypt(File file, String role) {
        try {
            File out = File.createTempFile("decrypted", null);
            // Read and write rights are taken from everyone and given back to the owner alone,
            // before any plain contents are written.
            out.setReadable(false, false);
            out.setReadable(true, true);
            out.setWritable(false, false);
            out.setWritable(true, true);
            // The file is deleted only when the JVM exits normally. Callers wanting it gone sooner
            // must delete it themselves.
            out.deleteOnExit();
            decryptToFile(file, role, out);
            return out;
        } catch (IOException e) {
            // A failure to create the temporary file is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

}
