/*
 * Stand-in: a small working replacement, on javax.crypto, for the native encryption engine (a COM object of
 * the vendor's encryption library) that vue.exam.core.EncryptionService drives on its STA thread. It does not
 * read files encrypted by the original engine; its own layout is: the 8 bytes of MAGIC, a 16-byte salt, a
 * 16-byte IV, a 32-byte password check, then the contents in AES/CBC/PKCS5Padding under a key derived from the
 * password with PBKDF2WithHmacSHA256.
 */
package com.vue.PearsonEncryptionLib;

import com.inzoom.comjni.ComJniException;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionEngine {

    private static final byte[] MAGIC = { 'E', 'N', 'G', 'C', 'R', 'Y', 'P', 'T' };

    private static final int SALT_LENGTH = 16;

    private static final int CHECK_LENGTH = 32;

    private String password;

    private boolean released;

    /** Sets the password that {@link #decrypt} uses when it is given none. */
    public void setPassword(String password) {
        this.password = password;
    }

    /** @return true if the file starts with this engine's header */
    public boolean isEncrypted(String path) {
        checkOpen();
        File file = new File(path);
        if (file.length() < MAGIC.length) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] head = new byte[MAGIC.length];
            new DataInputStream(in).readFully(head);
            return Arrays.equals(head, MAGIC);
        } catch (IOException e) {
            return false;
        }
    }

    /** Encrypts the file into another with the password. */
    public void encrypt(String inPath, String outPath, String pwd) throws IOException {
        checkOpen();
        try {
            SecureRandom random = new SecureRandom();
            byte[] salt = new byte[SALT_LENGTH];
            byte[] iv = new byte[16];
            random.nextBytes(salt);
            random.nextBytes(iv);
            SecretKey key = key(pwd, salt);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            try (OutputStream out = new FileOutputStream(outPath)) {
                out.write(MAGIC);
                out.write(salt);
                out.write(iv);
                out.write(check(key, salt));
                try (OutputStream cout = new CipherOutputStream(out, cipher)) {
                    Files.copy(new File(inPath).toPath(), cout);
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * Decrypts the file into another with the password, or with the one set when it is null or empty.
     *
     * @throws ComJniException if the file is not encrypted by this engine or the password is not the one it was
     *             encrypted with
     * @throws IOException if the files can't be read or written
     */
    public void decrypt(String inPath, String outPath, String pwd) throws ComJniException, IOException {
        checkOpen();
        String usedPassword = pwd == null || pwd.length() == 0 ? password : pwd;
        try (DataInputStream in = new DataInputStream(new FileInputStream(inPath))) {
            byte[] head = new byte[MAGIC.length];
            byte[] salt = new byte[SALT_LENGTH];
            byte[] iv = new byte[16];
            byte[] check = new byte[CHECK_LENGTH];
            in.readFully(head);
            if (!Arrays.equals(head, MAGIC)) {
                throw new ComJniException("Not an encrypted file: " + inPath);
            }
            in.readFully(salt);
            in.readFully(iv);
            in.readFully(check);
            SecretKey key = key(usedPassword, salt);
            if (!MessageDigest.isEqual(check, check(key, salt))) {
                throw new ComJniException("Wrong password for " + inPath);
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            try (OutputStream out = new FileOutputStream(outPath)) {
                byte[] buffer = new byte[8192];
                InputStream cin = new CipherInputStream(in, cipher);
                for (int n = cin.read(buffer); n >= 0; n = cin.read(buffer)) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Frees the engine; it can't be used after. */
    public void release() {
        released = true;
    }

    private void checkOpen() {
        if (released) {
            throw new IllegalStateException("The encryption engine is released");
        }
    }

    private static SecretKey key(String pwd, byte[] salt) throws GeneralSecurityException {
        char[] chars = (pwd == null ? "" : pwd).toCharArray();
        byte[] raw = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                .generateSecret(new PBEKeySpec(chars, salt, 10000, 128)).getEncoded();
        return new SecretKeySpec(raw, "AES");
    }

    private static byte[] check(SecretKey key, byte[] salt) throws GeneralSecurityException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(key.getEncoded());
        digest.update(salt);
        return digest.digest();
    }

}
