package vue.exam.core;

import java.io.File;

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

}
