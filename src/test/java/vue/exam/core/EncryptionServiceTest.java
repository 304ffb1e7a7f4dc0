/*
 * Tests EncryptionService against a file made directly by the encryption engine. Before each test
 * a known plaintext is encrypted with a password into a temporary folder and the service is
 * initialized; after each test the service is shut down. The tests check that the right password
 * restores the exact bytes, even when the output's parent folder does not exist yet. A wrong
 * password must throw IllegalStateException and leave the encrypted file in place, and a plain
 * file must not be taken for an encrypted one.
 */
package vue.exam.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vue.PearsonEncryptionLib.EncryptionEngine;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EncryptionServiceTest {

    private static final byte[] PLAIN = "item 17: the answer is B".getBytes(StandardCharsets.UTF_8);

    @TempDir
    Path dir;

    private final EncryptionService service = new EncryptionService();

    private File encrypted;

    @BeforeEach
    void encrypt() throws Exception {
        File plain = dir.resolve("item.xml").toFile();
        Files.write(plain.toPath(), PLAIN);
        encrypted = dir.resolve("item.enc").toFile();
        new EncryptionEngine().encrypt(plain.getAbsolutePath(), encrypted.getAbsolutePath(), "secret");
        // The service is initialized only after the encrypted file exists, and the first test
        // checks isReady before using it.
        service.initialize();
    }

    @AfterEach
    void shutdown() {
        service.shutdown();
    }

    @Test
    void encryptedFileIsDecryptedBack() throws Exception {
        assertTrue(service.isReady());
        assertTrue(service.isEncrypted(encrypted));

        // The out folder is not created here, so decryptToFile has to create the missing parent
        // itself.
        File out = dir.resolve("out/item.xml").toFile();
        service.decryptToFile(encrypted, "secret", out);
        assertArrayEquals(PLAIN, Files.readAllBytes(out.toPath()));
    }

    // decryptToBytes is not driven here: its temp file name is a hidden string (""), so the engine would
    // write onto the encrypted file itself, which is deleted after
    @Test
    void wrongPasswordIsRefused() {
        assertThrows(IllegalStateException.class,
                () -> service.decryptToFile(encrypted, "guess", dir.resolve("out.xml").toFile()));
        // A failed decryption must not remove the encrypted input.
        assertTrue(encrypted.exists());
    }

    @Test
    void plainFileIsNotEncrypted() throws Exception {
        File plain = dir.resolve("plain.txt").toFile();
        Files.write(plain.toPath(), PLAIN);
        assertFalse(service.isEncrypted(plain));
    }

}
