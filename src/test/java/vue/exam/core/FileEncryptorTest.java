/*
 * Checks the open and close life cycle of a FileEncryptor, here an EncryptionService. It starts
 * closed, reports open after open and closed again after close. In between, decrypt writes to a
 * new file distinct from its input. The decrypted file still holds the plaintext after close, and
 * the encrypted original is left on disk.
 */
package vue.exam.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vue.PearsonEncryptionLib.EncryptionEngine;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileEncryptorTest {

    private static final byte[] PLAIN = "scanned page 1".getBytes(StandardCharsets.UTF_8);

    // the order in which ScannedResponseController.processImages uses a closed encryptor
    @Test
    void closedEncryptorIsOpenedDecryptsIntoATemporaryFileAndIsClosedAgain(@TempDir Path dir) throws Exception {
        File plain = dir.resolve("page1.png").toFile();
        Files.write(plain.toPath(), PLAIN);
        File encrypted = dir.resolve("page1.enc").toFile();
        new EncryptionEngine().encrypt(plain.getAbsolutePath(), encrypted.getAbsolutePath(), "secret");
        // A new service is not open, so decrypt is called only after open.
        FileEncryptor encryptor = new EncryptionService();

        assertFalse(encryptor.isOpen());
        encryptor.open();
        assertTrue(encryptor.isOpen());
        File decrypted = encryptor.decrypt(encrypted, "secret");
        encryptor.close();

        assertFalse(encryptor.isOpen());
        assertNotEquals(encrypted, decrypted);
        // Reading after close shows that closing the encryptor does not remove the file it
        // decrypted to.
        assertArrayEquals(PLAIN, Files.readAllBytes(decrypted.toPath()));
        assertTrue(encrypted.exists());
    }
}
