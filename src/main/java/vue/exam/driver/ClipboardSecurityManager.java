package vue.exam.driver;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.security.Permission;
import java.security.PermissionCollection;

/**
 * A {@link SecurityManager} that checks for Clipboard access and otherwise allows
 * all other permission checks.
 */
public class ClipboardSecurityManager extends SecurityManager {
    /**
     * Access policy for the system clipboard.
     */
    private final ClipboardPolicy policy;

    /**
     * Creates a security manager that applies the given policy to Clipboard access.
     *
     * @param policy Clipboard access policy to apply.
     */
    public ClipboardSecurityManager(ClipboardPolicy policy) {
        if (policy == null) throw new IllegalArgumentException(strings[1]);

        this.policy = policy;
        applyClipboardPolicy();
    }

    /**
     * A no-op.
     */
    @Override
    public void checkAccept(final String s, final int i) {}

    /**
     * A no-op.
     */
    @Override
    public void checkAccess(final ThreadGroup threadGroup) {}

    /**
     * A no-op.
     */
    @Override
    public void checkAccess(final Thread thread) {}

    /**
     * A no-op.
     */
    public void checkAwtEventQueueAccess() {}

    /**
     * A no-op.
     */
    @Override
    public void checkConnect(final String s, final int i) {}

    /**
     * A no-op.
     */
    @Override
    public void checkConnect(final String s, final int i, final Object o) {}

    /**
     * A no-op.
     */
    @Override
    public void checkCreateClassLoader() {}

    /**
     * A no-op.
     */
    @Override
    public void checkDelete(final String s) {}

    /**
     * A no-op.
     */
    @Override
    public void checkExec(final String s) {}

    /**
     * A no-op.
     */
    @Override
    public void checkExit(final int i) {}

    /**
     * A no-op.
     */
    @Override
    public void checkLink(final String s) {}

    /**
     * A no-op.
     */
    @Override
    public void checkListen(final int i) {}

    /**
     * A no-op.
     */
    public void checkMemberAccess(final Class<?> aClass, final int i) {}

    /**
     * A no-op.
     */
    @Override
    public void checkMulticast(final InetAddress inetAddress) {}

    /**
     * A no-op.
     */
    @Override
    public void checkPackageAccess(final String s) {}

    /**
     * A no-op.
     */
    @Override
    public void checkPackageDefinition(final String s) {}

    /**
     * A no-op.
     */
    @Override
    public void checkPermission(final Permission permission) {}

    /**
     * A no-op.
     */
    @Override
    public void checkPermission(final Permission permission, final Object o) {}

    /**
     * A no-op.
     */
    @Override
    public void checkPrintJobAccess() {}

    /**
     * A no-op.
     */
    @Override
    public void checkPropertiesAccess() {}

    /**
     * A no-op.
     */
    @Override
    public void checkPropertyAccess(final String s) {}

    /**
     * A no-op.
     */
    @Override
    public void checkRead(final FileDescriptor fileDescriptor) {}

    /**
     * A no-op.
     */
    @Override
    public void checkRead(final String s) {}

    /**
     * A no-op.
     */
    @Override
    public void checkRead(final String s, final Object o) {}

    /**
     * A no-op.
     */
    @Override
    public void checkSecurityAccess(final String s) {}

    /**
     * A no-op.
     */
    @Override
    public void checkSetFactory() {}

    /**
     * Checks system Clipboard access.
     *
     * @throws SecurityException Access to system Clipboard is not allowed.
     */
    public void checkSystemClipboardAccess() {
        if (!ClipboardPolicy.SYSTEM.equals(policy)) throw new SecurityException(strings[0]);
    }

    /**
     * A no-op.
     */
    @Override
    public void checkWrite(final FileDescriptor fileDescriptor) {}

    /**
     * A no-op.
     */
    @Override
    public void checkWrite(final String s) {}

    /**
     * Applies Clipboard access policy.
     */
    public final void applyClipboardPolicy() {
        // clear Clipboard
        if (ClipboardPolicy.SYSTEM.equals(this.policy)) {
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(""), null);
        }
    }

    /**
     * First decoding step: flips the character of one-character strings.
     */
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x51;
        }
        return chars;
    }

    /**
     * Second decoding step: XORs every character with a repeating key.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Obfuscated string constants.
     */
    static private final String strings[];
    static {
        strings = new String[3];
        int k; // index for last string
        k = 0;
        strings[k++] = decodeString(xorChars(""));
        strings[k++] = decodeString(xorChars(""));
        strings[k] = decodeString(xorChars(""));

        //Apply Permission
        try {
            PermissionCollection pc = ClipboardSecurityManager.class.getProtectionDomain().getPermissions();
            Field field = PermissionCollection.class.getDeclaredField(decodeString(xorChars("")));
            field.setAccessible(true);
            field.setBoolean(pc, false);
            pc.add(new RuntimePermission(strings[2]));
            field.setBoolean(pc, true);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
