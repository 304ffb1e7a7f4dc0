/*
 * Decrypts files by one of two routes. Files that start with the two 8-byte blocks HEADER_MAGIC
 * and HEADER_MARKER are decrypted in-process with a javax.crypto cipher keyed from the role
 * string. Other files are decrypted by an EncryptionEngine that runs on an STA thread. initialize
 * must run once, creating the thread and dispatching the engine-creation task, before any
 * decryption. shutdown releases the engine and clears the thread. Engine tasks from every instance
 * are serialized on one static lock.
 */
package vue.exam.core;

import com.inzoom.axjni.STAThread;
import com.inzoom.comjni.ComJniException;
import com.vue.PearsonEncryptionLib.EncryptionEngine;
import com.vue.util.Validator;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.log4j.Logger;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.ui.ComBridgeHost;

public class EncryptionService implements FileEncryptor {

    private static final Logger log = Logger.getLogger(EncryptionService.class);


    /**
     * The lock is static, so calls onto the STA thread are serialized across all instances and not
     * only within one service.
     */
    private static final Object lock = new Object();


    /**
     * A non-null engine marks the service as initialized: checkInitialized, initialize, isReady
     * and shutdown all test it.
     */
    EncryptionEngine engine;

    ErrorHandler driver;

    private STAThread thread;

    ResourceContainer resources;





    public static int decryptions;

    private static final String[] strings;

    /**
     * This constructor leaves driver and resources null and does not initialize the COM bridge.
     */
    public EncryptionService() {
    }

    public EncryptionService(ErrorHandler driver,
                             ResourceContainer resources,
                             ComBridgeHost comHost
    ) {
        Validator.notNull(strings[1], driver);
        Validator.notNull(strings[2], resources);
        Validator.notNull(strings[0], comHost);
        this.driver = driver;
        this.resources = resources;
        // The COM bridge is initialized here, before initialize creates the STA thread.
        comHost.initializeCOMBridge();
    }

    private void checkInitialized() {
        if (engine == null) {
            throw new RuntimeException(strings[15]);
        }
    }

    @Override
    public boolean isEncrypted(File file) {
        if (file == null) {
            throw new IllegalArgumentException(strings[8]);
        }
        // The header check runs first and reads at most 16 bytes. Only a file without the header
        // goes to the engine check on the STA thread.
        return hasEncryptedHeader(file) || isEncryptedViaThread(file);
    }

    @Override
    public byte[] decryptToBytes(File file, String role) {
        int decryptions = EncryptionService.decryptions;
        if (file == null) {
            throw new IllegalArgumentException(strings[5]);
        }
        else if (!file.exists()) {
            throw new IllegalArgumentException(strings[14]);
        }
        else if (role == null) {
            throw new IllegalArgumentException(strings[4]);
        } else {
            byte[] bData = null;
            // Arguments are checked before initialization, so a null or missing file fails with
            // IllegalArgumentException even on an uninitialized service.
            checkInitialized();

            // If neither route recognizes the file, bData stays null and the method returns null.
            if (hasEncryptedHeader(file)) {
                bData = readDesEncrypted(file, role);
            } else if (isEncryptedViaThread(file)) {
                bData = decryptWithEngine(file, role);
            }
            if (Event.counter != 0) {
                EncryptionService.decryptions = decryptions + 1;
            }
            return bData;
        }
    }

    private byte[] readDesEncrypted(File file, String role) {
        int decryptions = EncryptionService.decryptions;
        ByteArrayOutputStream baos  = null;
        CipherInputStream     cis   = null;
        InputStream           fis   = null;
        try {
            // The role bytes use the platform default charset. DESKeySpec uses the first 8 bytes
            // and throws InvalidKeyException if there are fewer; the catch below wraps that
            // exception.
            byte[]    keyBytes  = role.getBytes();
            DESKeySpec spec     = new DESKeySpec(keyBytes);
            SecretKey  skey     = SecretKeyFactory.getInstance(strings[11])
                    .generateSecret(spec);
            Cipher     decipher = Cipher.getInstance(strings[12]);
            decipher.init(Cipher.DECRYPT_MODE, skey);
            fis = new BufferedInputStream(new FileInputStream(file), 16384);

            // read and verify the two header blocks
            byte[] tmp = new byte[8];
            fis.read(tmp);
            if (!Arrays.equals(tmp, HEADER_MAGIC)) {
                throw new IllegalStateException(strings[13] + file.getAbsolutePath());
            }
            // Once both header blocks are read, the stream is positioned after the first 16 bytes,
            // so the cipher stream decrypts only the body.
            fis.read(tmp);
            if (!Arrays.equals(tmp, HEADER_MARKER)) {
                throw new IllegalStateException(strings[13] + file.getAbsolutePath());
            }
            cis = new CipherInputStream(fis, decipher);
            baos = new ByteArrayOutputStream();
            // Bytes are read one at a time, with the 16 KB buffer underneath absorbing the file
            // access. The loop ends early if decryptions was nonzero on entry.
            int i = cis.read();
            while (i != -1) {
                if (decryptions != 0) {
                    break;
                }
                baos.write(i);
                i = cis.read();
            }
            return baos.toByteArray();
        } catch (Exception ex) {
            throw new RuntimeException(strings[9], ex);
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception ex) {
                }
            } if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ex) {
                }
            } if (cis != null) {
                try {
                    cis.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    private byte[] decryptWithEngine(File file, String role) {
        // The engine writes plaintext to a temporary file in the same directory, named with a
        // fixed prefix plus the original file name.
        File tmpFile = new File(file.getParent(), strings[10] + file.getName());
        DataInputStream in = null;
        byte[] b = null;
        try {
            // This uses the shared lock like runOnSta. Unlike runOnSta, a ComJniException is
            // wrapped and thrown here instead of being passed to the ErrorHandler.
            synchronized (lock) {
                thread.run(new DecryptFileTask(this, file.getAbsolutePath(), tmpFile.getAbsolutePath(), role));
            }
            // The buffer is sized from the temp file's length cast to int, so this route reads
            // files of at most Integer.MAX_VALUE bytes.
            b = new byte[(int) tmpFile.length()];
            in = new DataInputStream(new FileInputStream(tmpFile));
            in.readFully(b);
        } catch (ComJniException ex) {
            throw new RuntimeException(strings[9], ex);
        } catch (IOException ex) {
            throw new RuntimeException(strings[9], ex);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ex) {
                    log.error(ex.getMessage());
                }
            }
            // The temporary plaintext file is deleted whether or not reading it succeeded.
            tmpFile.delete();
        }
        return b;
    }

    @Override
    public void decryptToFile(File decIn, String role, File decOut) {
        int decryptions = EncryptionService.decryptions;
        if (decIn == null) {
            throw new IllegalArgumentException(
                    strings[5]);
        }
        else if (!decIn.exists()) {
            throw new IllegalArgumentException(
                    strings[6] +
                    decIn.getAbsolutePath());
        }
        else if (role == null) {
            throw new IllegalArgumentException(strings[4]);
        }
        else if (decOut == null) {
            throw new IllegalArgumentException(strings[3]);
        } else {

            checkInitialized();

            // decOut must have a parent path, because getParentFile returns null for a bare name.
            decOut.getParentFile().mkdirs();
            final String encInPath  = decIn.getAbsolutePath();
            final String decOutPath = decOut.getAbsolutePath();

            // Unlike decryptToBytes, this method always uses the engine without checking for the
            // header. COM failures go to the ErrorHandler instead of being thrown.
            runOnSta(new DecryptFileTask(this, encInPath, decOutPath, role));
            if (decryptions != 0) {
                Event.counter++;
            }
        }
    }

    private void runOnSta(Runnable task) {
        synchronized (lock) {
            try {
                // A ComJniException from the task is passed to driver.handle and is not rethrown.
                thread.run(task);
            } catch (ComJniException e) {
                driver.handle(e);
            }
        }
    }

    @Override
    public void initialize() {
        // initialize fails once an engine exists, so shutdown must run before the service can be
        // initialized again.
        if (engine != null) {
            throw new RuntimeException(strings[7]);
        }

        try {
            thread = new STAThread();
        } catch (ComJniException e) {
            driver.handle(e);
        }

        // Creating the engine is the first task run on the new STA thread.
        runOnSta(new CreateEngineTask(this));
    }

    private boolean isEncryptedViaThread(File file) {
        String adp = file.getAbsolutePath();
        // The one-element array lets the task hand its boolean result back to this thread.
        boolean[] res = new boolean[1];
        runOnSta(new EncryptedCheckTask(this, res, adp));
        return res[0];
    }

    private boolean hasEncryptedHeader(File file) {
        InputStream in   = null;
        byte[]      tmp1 = null;
        byte[]      tmp2 = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file), 16);
            tmp1 = new byte[8];
            in.read(tmp1);
            tmp2 = new byte[8];
            in.read(tmp2);
        } catch (IOException ex) {
            // A missing or unreadable file surfaces as a RuntimeException wrapping the
            // IOException.
            throw new RuntimeException(ex);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ex) {
                }
            }
        }
        return Arrays.equals(tmp1, HEADER_MAGIC)
                && Arrays.equals(tmp2, HEADER_MARKER);

    }

    @Override
    public boolean isReady() {
        return engine != null;
    }

    @Override
    public void shutdown() {
        // shutdown does nothing on an uninitialized service. Afterwards, isReady reports false and
        // initialize may run again.
        if (engine != null) {
            runOnSta(new ReleaseEngineTask(this));
            engine = null;
            thread = null;
        }
    }


    public void setPassword(String role) throws ComJniException {
        // setPassword needs a prior initialize, and the password task runs on the STA thread under
        // the shared lock.
        checkInitialized();
        runOnSta(new SetPasswordTask(this, role));
    }

    // decode the string table
    static {
        // Table of messages and algorithm names used above. Entry 11 names the key-factory
        // algorithm and entry 12 names the cipher transformation.
        String[] decoded = new String[16];
        decoded[0] = xorMask("");
        decoded[1] = xorMask("");
        decoded[2] = xorMask("");
        decoded[3] = xorMask("");
        decoded[4] = xorMask("");
        decoded[5] = xorMask("");
        decoded[6] = xorMask("");
        decoded[7] = xorMask("");
        decoded[8] = xorMask("");
        decoded[9] = xorMask("");
        decoded[10] = xorMask("");
        decoded[11] = xorMask("");
        decoded[12] = xorMask("");
        decoded[13] = xorMask("");
        decoded[14] = xorMask("");
        decoded[15] = xorMask("");
        strings = decoded;
    }

    // XOR each char with a five-value rotating key
    private static String xorMask(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Index i takes key value i % 5, so index 6 uses 58.
            chars[i] ^= switch (i % 5) {
                case 0  -> 48;
                case 1  -> 58;
                case 2  -> 43;
                case 3  -> 115;
                default -> 57;
            };
        }
        return new String(chars).intern();
    }

}
