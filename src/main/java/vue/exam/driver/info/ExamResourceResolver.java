/*
 * Resolves a resource name to a file, or to its bytes, for exam components. getResource tries four
 * sources in order, and the first hit wins. First, a support file stored in the exam store and
 * written out under the temp directory. Then the local and shared media directories, then the
 * local and shared application directories. Last, a component resource manager rooted at the temp
 * directory. Directory lookups go through search paths read once from the store's search strategy
 * nodes. getResourceInBytes builds on getResource and decrypts files the encryptor reports as
 * encrypted. Both public methods are synchronized, which also serialises access to the
 * support-file cache.
 */
package vue.exam.driver.info;

import com.vue.exam.core.module.services.ExamComponentResourceManager;
import com.vue.exam.core.module.services.FileResourceManager;
import com.vue.util.FileUtil;
import com.vue.util.Validator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import vue.exam.core.FileEncryptor;
import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.DuplicateMediaIdentifierException;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.api.Installation;

public final class ExamResourceResolver implements FileResourceManager {
    private static final File[] EMPTY_FILES;
    private final FileResourceManager componentResources;
    private final ExamStore store;
    private final Installation installation;
    private final FileEncryptor encryptor;
    private final ResourceContainer container;
    /**
     * Records each identifier's extraction outcome. A null is stored when the store has no such
     * support file or the path is rejected, so those identifiers are not looked up again.
     * Extraction that throws leaves no entry, so a later call retries it.
     */
    private final Map<String, File> fileCache = new HashMap<>();
    /**
     * Relative subdirectories tried in order under each base directory. The final empty entry
     * stands for the base directory itself.
     */
    private final Iterable<String> searchPaths;

    /**
     * Every argument is checked non-null before any is stored. Because the search paths are read
     * here, a store failure surfaces at construction as an IllegalStateException rather than on
     * the first lookup.
     */
    public ExamResourceResolver(Installation installation, ExamStore store, ResourceContainer container, FileEncryptor encryptor) {
        Validator.notNull(STRINGS[3], installation);
        Validator.notNull(STRINGS[1], store);
        Validator.notNull(STRINGS[0], container);
        Validator.notNull(STRINGS[2], encryptor);
        this.installation = installation;
        this.store = store;
        this.container = container;
        this.encryptor = encryptor;
        this.searchPaths = findSearchPaths(store);
        this.componentResources = new ExamComponentResourceManager(installation.getTempDirectory());
    }

    /**
     * For each EXAM_SEARCH_STRATEGY node, follows one level of REFERENCE and appends the node's
     * URIS attribute, which the cast requires to be a String[]. Store order is kept. Example:
     * strategies with URIs {"a","b"} and {"c"} give a, b, c and then the empty path.
     */
    private static Iterable<String> findSearchPaths(ExamStore store) {
        Collection<String> paths = new LinkedList<>();
        try {
            final String[] names = store.getContentByType(NodeType.EXAM_SEARCH_STRATEGY);
            int length = names.length;
            for (int i = 0; i < length; ++i) {
                final String name = names[i];
                final ContentKey key = store.getContentKey(NodeType.EXAM_SEARCH_STRATEGY, name);
                ContentNode node = store.readContent(key, false);
                if (NodeType.REFERENCE.equals(node.getType())) {
                    node = store.readReferencedContent(node, false, false);
                }
                paths.addAll(Arrays.asList((String[])node.getAttribute(AttributeKey.URIS)));
            }
        }
        catch (ExamStoreException e) {
            throw new IllegalStateException(ExamResourceResolver.STRINGS[9], e);
        }
        // Added after all strategies, so the plain base directory is searched last.
        paths.add("");
        return paths;
    }

    /**
     * listFiles returns null when the candidate is not a readable directory, so only such paths
     * are skipped. The first directory that can be listed ends the search, even when its listing
     * is empty. The shared empty array is returned only when no candidate could be listed.
     */
    private static File[] listMatches(File parent, String name, Iterable<String> paths) {
        FileNameFilter filter = new FileNameFilter(name);
        for (String path : paths) {
            File child = new File(parent, path);
            File[] matches = child.listFiles(filter);
            if (matches != null) {
                return matches;
            }
        }
        return ExamResourceResolver.EMPTY_FILES;
    }

    /**
     * For each search path, the local application directory is checked before the shared one, and
     * the first existing file ends the loop. curFile is reset to null on each miss, so a fully
     * failed search returns null rather than the last candidate.
     */
    private File findInInstallation(String name) {
        File curFile = null;
        for (String path : this.searchPaths) {
            File f = new File(this.installation.getLocalApplicationDirectory(), path);
            curFile = new File(f, name);
            if (!curFile.exists()) {
                f = new File(this.installation.getApplicationDirectory(), path);
                curFile = new File(f, name);
                if (!curFile.exists()) {
                    curFile = null;
                    continue;
                }
            }
            break;
        }
        return (curFile != null) ? curFile.getAbsoluteFile() : null;
    }

    /**
     * Sizes the buffer from file.length() and reads into it. Any failure to open or read is
     * rethrown as an IllegalArgumentException naming the file. Errors while closing are ignored.
     */
    private static byte[] readBytes(File file) {
        BufferedInputStream input = null;
        byte[] data = null;
        try {
            input = new BufferedInputStream(new FileInputStream(file));
            data = new byte[(int)file.length()];
            input.read(data);
        }
        catch (Exception e) {
            throw new IllegalArgumentException(ExamResourceResolver.STRINGS[10] + file, e);
        }
        finally {
            try {
                if (input != null) {
                    input.close();
                }
            }
            catch (Exception ex) {}
        }
        return data;
    }

    /**
     * The name may include subdirectories. It is resolved against the media directory and split
     * into parent and file name, so the search paths apply under the name's own parent. Example:
     * "img/a.png" lists entries under localMedia/img/<path> that match a.png or its
     * alternate-extension name. The shared media directory is tried only when the local one yields
     * nothing.
     */
    private File findMedia(String name) {
        File f = new File(this.installation.getLocalMediaDirectory(), name);
        File[] matches = listMatches(f.getParentFile(), f.getName(), this.searchPaths);
        if (matches.length == 0) {
            f = new File(this.installation.getMediaDirectory(), name);
            matches = listMatches(f.getParentFile(), f.getName(), this.searchPaths);
        }
        if (matches.length == 0) {
            return null;
        }
        if (matches.length == 1) {
            return matches[0].getAbsoluteFile();
        }
        // Several matches can occur because the filter ignores case and also accepts the
        // alternate-extension name. A case-insensitive match on the exact file name is preferred;
        // otherwise the first listed entry is used, and listFiles does not fix that order.
        final String pureFileName = new File(name).getName();
        for (final File match : matches) {
            if (match.getName().equalsIgnoreCase(pureFileName)) {
                return match.getAbsoluteFile();
            }
        }
        return matches[0].getAbsoluteFile();
    }

    @Override
    public synchronized File getResource(final String name, final String mediaId) {
        File file = this.extractSupportFile(name, mediaId);
        if (file == null) {
            file = this.findMedia(name);
        }
        if (file == null) {
            file = this.findInInstallation(name);
        }
        if (file == null) {
            file = this.componentResources.getResource(name, null);
        }
        return (file != null) ? file.getAbsoluteFile() : null;
    }

    @Override
    public synchronized byte[] getResourceInBytes(final String file) {
        final File resourceFile = this.getResource(file, null);
        if (resourceFile == null) {
            return null;
        }
        byte[] data;
        if (this.encryptor.isEncrypted(resourceFile)) {
            try {
                final String password = this.container.getPropertyResource(ExamResourceResolver.STRINGS[5], ExamResourceResolver.STRINGS[7]);
                data = this.encryptor.decryptToBytes(resourceFile, password);
            }
            catch (Exception e) {
                throw new RuntimeException(ExamResourceResolver.STRINGS[6] + file, e);
            }
        }
        else {
            data = readBytes(resourceFile);
        }
        return data;
    }

    private File extractSupportFile(final String identifier, final String path) {
        Validator.notEmpty(ExamResourceResolver.STRINGS[4], identifier);
        if (this.fileCache.containsKey(identifier)) {
            return this.fileCache.get(identifier);
        }
        File file = null;
        try {
            final ContentKey key = this.store.getContentKey(NodeType.SUPPORT_FILE, identifier);
            if (key != null) {
                final ContentNode node = this.store.readContent(key, false);
                final byte[] data = (byte[])node.getAttribute(AttributeKey.FILE_DATA);
                // With no explicit path, the identifier itself becomes the file path under the
                // temp directory.
                final String filePath = (path == null) ? identifier : path;
                // A rejected path leaves file null, and that null is cached below.
                if (isSafePath(filePath)) {
                    file = new File(this.installation.getTempDirectory(), filePath);
                    FileUtil.ensureDirectoryExists(file.getParentFile());
                    // Registers the extracted copy for deletion when the JVM exits.
                    file.deleteOnExit();
                    final OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                    try {
                        out.write(data);
                    }
                    finally {
                        out.close();
                    }
                }
            }
            this.fileCache.put(identifier, file);
        }
        catch (DuplicateMediaIdentifierException ex) {
            throw ex;
        }
        catch (Exception ex2) {
            file = null;
        }
        return file;
    }

    /**
     * A path mixing both separators (character codes 47 '/' and 92 '\') is rejected outright. A
     * path with one kind is split on a token chosen for that kind, and every segment must pass
     * FileUtil.isSafeName. A path with no separator is accepted without a segment check.
     */
    private static boolean isSafePath(final String path) {
        final boolean hasForwardSlash = path.indexOf(47) >= 0;
        final boolean hasBackSlash = path.indexOf(92) >= 0;
        if (hasForwardSlash && hasBackSlash) {
            return false;
        }
        if (hasForwardSlash || hasBackSlash) {
            String splitToken = null;
            if (hasForwardSlash) {
                splitToken = "";
            }
            else {
                splitToken = ExamResourceResolver.STRINGS[8];
            }
            boolean safeFlag = true;
            final String[] names = path.split(splitToken);
            for (final String name : names) {
                safeFlag = FileUtil.isSafeName(name);
                if (!safeFlag) {
                    return safeFlag;
                }
            }
        }
        return true;
    }

    private static final String[] STRINGS;

    static {
        // Set before the message table is built, in the same static initialiser.
        EMPTY_FILES = new File[0];
        final String[] cmp = new String[11];
        String cmp_s = "";
        int cmp_i = -1;
        // Fills the eleven-slot table the same way, with one entry per pass starting at slot 0.
        // Case 9 writes slot 10 and leaves the loop.
        decode: while (true) {
            final int cmp_n = cmp_i;
            final char[] cmp_c = cmp_s.toCharArray();
            int cmp_i2 = 0;
            // each entry is decoded with a rotating five-value XOR key
            while (cmp_i2 < cmp_c.length) {
                int cmp_i5 = 11;
                switch (cmp_i2 % 5) {
                    case 0: {
                        cmp_i5 = 117;
                        break;
                    }
                    case 1: {
                        cmp_i5 = 115;
                        break;
                    }
                    case 2: {
                        cmp_i5 = 48;
                        break;
                    }
                    case 3: {
                        cmp_i5 = 90;
                        break;
                    }
                }
                cmp_c[cmp_i2] ^= (char)cmp_i5;
                ++cmp_i2;
            }
            final String cmp_s2 = new String(cmp_c).intern();
            switch (cmp_n) {
                default: {
                    cmp[0] = cmp_s2;
                    cmp_i = 0;
                    cmp_s = "";
                    continue;
                }
                case 0: {
                    cmp[1] = cmp_s2;
                    cmp_i = 1;
                    cmp_s = "";
                    continue;
                }
                case 1: {
                    cmp[2] = cmp_s2;
                    cmp_i = 2;
                    cmp_s = "";
                    continue;
                }
                case 2: {
                    cmp[3] = cmp_s2;
                    cmp_i = 3;
                    cmp_s = "";
                    continue;
                }
                case 3: {
                    cmp[4] = cmp_s2;
                    cmp_i = 4;
                    cmp_s = "";
                    continue;
                }
                case 4: {
                    cmp[5] = cmp_s2;
                    cmp_i = 5;
                    cmp_s = "";
                    continue;
                }
                case 5: {
                    cmp[6] = cmp_s2;
                    cmp_i = 6;
                    cmp_s = "";
                    continue;
                }
                case 6: {
                    cmp[7] = cmp_s2;
                    cmp_i = 7;
                    cmp_s = "";
                    continue;
                }
                case 7: {
                    cmp[8] = cmp_s2;
                    cmp_i = 8;
                    cmp_s = "";
                    continue;
                }
                case 8: {
                    cmp[9] = cmp_s2;
                    cmp_i = 9;
                    cmp_s = "";
                    continue;
                }
                case 9: {
                    cmp[10] = cmp_s2;
                    break decode;
                }
            }
        }
        STRINGS = cmp;
    }
}
