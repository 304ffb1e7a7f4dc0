package vue.exam.driver.ui.components.legacyexternalitem.com.archive;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import vue.exam.core.EncryptionService;
import vue.exam.core.script.api.Installation;
import vue.exam.driver.info.ExamInfo;
import vue.exam.driver.info.ExamInstallation;

class ArchiveCopierTest {

    private static final byte[] RECORDING = "RIFF recording of item 3".getBytes(StandardCharsets.UTF_8);

    @TempDir
    Path dir;

    // the remote path (a remote URL set) stops at ResultFetcher.createTempCopy, whose temp file prefix is a
    // hidden string (""); the local copy is driven here
    @Test
    void responseFileIsCopiedIntoTheResultsAndLaterFetchedBackFromTheIndex() throws Exception {
        File temp = Files.createDirectory(dir.resolve("temp")).toFile();
        File results = Files.createDirectory(dir.resolve("results")).toFile();
        File other = dir.toFile();
        Installation installation = new ExamInstallation(other, other, other, other, results, other, other, temp);
        ExamInfo exam = new ExamInfo("exam", "client", "S1", 1, 2, 3, "R1", null, "A", null, 7);
        Path recording = temp.toPath().resolve("answer.wav");
        Files.write(recording, RECORDING);
        ArchiveCopier copier = new ArchiveCopier(installation, null, new EncryptionService());

        File copy = copier.copy("C:/recordings/answer.wav", "Audio", "ITEM-3", new FileIndex(installation, exam));
        assertEquals(new File(results, "answer.wav"), copy);
        assertArrayEquals(RECORDING, Files.readAllBytes(copy.toPath()));

        // a later run reads the index of the session back and does not need the temporary file again
        Files.delete(recording);
        FileIndex index = new FileIndex(installation, exam);
        assertEquals(copy, copier.copy("answer.wav", "Audio", "ITEM-3", index));
        List<EnumMap<RecordInfoKeys, String>> records = index.listRecords();
        assertEquals(1, records.size());
        assertEquals("answer.wav", records.get(0).get(RecordInfoKeys.PATH));
        assertEquals("Audio", records.get(0).get(RecordInfoKeys.TAG));
        assertEquals("item-3", records.get(0).get(RecordInfoKeys.SOURCE_KEY));

        // a copy that can't be written fails: its place in the results is taken by a folder
        Files.write(temp.toPath().resolve("notes.wav"), RECORDING);
        Files.createDirectory(results.toPath().resolve("notes.wav"));
        assertThrows(RuntimeException.class, () -> copier.copy("notes.wav", "Audio", "ITEM-4", index));
    }
}
