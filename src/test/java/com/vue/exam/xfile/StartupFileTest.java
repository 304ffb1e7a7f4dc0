package com.vue.exam.xfile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.vue.xfile.ExchangeFileException;
import com.vue.xfile.ExchangeFileSection;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class StartupFileTest {

    @Test
    void theResultsLocationAndTheFormsAreReadFromAStartupFile() throws Exception {
        StartupFile written = new StartupFile("exam.sf");
        ExchangeFileSection settings = new ExchangeFileSection(written, "Settings", null, null);
        settings.appendRecord("ResultsDirectory", "/tmp/results");
        settings.appendRecord("ResultsFileName", "exam.xo");
        ExchangeFileSection definition = new ExchangeFileSection(written, "Definition", "table", StartupFile.DEF_FIELDS);
        definition.appendRecord("1", new String[] { "/tmp/forms", "F1", "F1", "", "1", "S", "guid", "", "" });
        written.putSection(settings);
        written.putSection(definition);
        File file = Files.createTempFile("startup", ".sf").toFile();
        file.deleteOnExit();
        Writer writer = new FileWriter(file);
        written.write(writer);
        writer.close();

        StartupFile read = new StartupFile(file.getName());
        read.read(file);
        assertEquals(new File("/tmp/results"), read.getResultsDirectory());
        assertEquals("exam.xo", read.getResultsFileName());
        assertEquals("F1", read.getDefinitionData().getRecord(0).getField(1));
    }

    @Test
    void aStartupFileWithoutFormsIsAFault() {
        StartupFile file = new StartupFile("empty.sf");
        assertNull(file.getResultsDirectory());
        assertThrows(ExchangeFileException.class, () -> file.getDefinitionData());
    }
}
