/*
 * Tests file and zip helpers inside a JUnit temporary folder. Unzipping must recreate entry paths
 * under the target folder and leave out an entry that climbs above it. Copying through two helpers
 * must keep the byte count, and a recursive delete must remove a nested tree. The extension
 * helpers return lower case, find no extension in a name that only starts with a dot, and strip
 * only the suffix.
 */
package vue.exam.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileAndZipUtilsTest {

    @TempDir
    Path dir;

    /**
     * Each entry is closed before the next one is started, since the zip stream holds one open
     * entry at a time.
     */
    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    @Test
    void zipIsUnzippedIntoTheFolderOnly() throws Exception {
        File zipFile = dir.resolve("exam.zip").toFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            put(zip, "exam/form.xml", "<form/>");
            put(zip, "exam/media/a.png", "png");
            // "../escape.txt" under target points to dir itself, so if unzip followed it,
            // escape.txt would appear in dir.
            put(zip, "../escape.txt", "out");
        }
        File target = dir.resolve("target").toFile();
        target.mkdir();

        ZipUtils.unzip(zipFile, target);

        List<String> paths = new ArrayList<String>();
        // collectFiles has to descend into subfolders, since both kept files sit under exam/.
        FileUtils2.collectFiles(target, paths);
        Collections.sort(paths);
        // Only form.xml and a.png are written, so the escaping entry was not written inside target
        // either.
        assertEquals(2, paths.size());
        assertEquals("<form/>", new String(Files.readAllBytes(new File(target, "exam/form.xml").toPath()),
                StandardCharsets.UTF_8));
        assertFalse(dir.resolve("escape.txt").toFile().exists());
    }

    @Test
    void filesAreCopiedAndDeletedRecursively() throws Exception {
        File src = dir.resolve("a/b/data.bin").toFile();
        src.getParentFile().mkdirs();
        Files.write(src.toPath(), new byte[] { 1, 2, 3 });
        File copy = dir.resolve("copy.bin").toFile();

        FileUtils2.copyFile(src, copy);
        assertEquals(3, copy.length());
        FileUtils.copy(copy, dir.resolve("copy2.bin").toFile());
        assertEquals(3, dir.resolve("copy2.bin").toFile().length());

        FileUtils2.deleteRecursively(dir.resolve("a").toFile());
        assertFalse(dir.resolve("a").toFile().exists());
    }

    @Test
    void extensionsAreReadAndStripped() {
        assertEquals("xml", FileUtils2.getExtension(new File("Form.XML")));
        // ".hidden" has its only dot at the start, so it counts as having no extension and null
        // comes back.
        assertNull(FileUtils2.getExtension(new File(".hidden")));
        // stripExtension works on a path string and keeps the folder part.
        assertEquals("dir/form", FileUtils2.stripExtension("dir/form.xml"));
    }

}
