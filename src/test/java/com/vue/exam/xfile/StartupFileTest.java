/*
 * Checks that form definitions survive a write and read of a startup file. The test builds a
 * definition section from the builder's name and type strings and StartupFile.DEF_FIELDS, adds one
 * record, and writes the file to a temporary path. It then reads the file into a new StartupFile
 * and takes the second field of its first record. A second test shows that an empty startup file
 * has no results directory, and that asking it for definition data throws rather than returning
 * null.
 */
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

import vue.exam.driver.init.StartupFileBuilder;

class StartupFileTest {

    /** The forms are read from the section that the startup file builder writes them in, under its own name. */
    @Test
    void theFormsAreReadFromTheSectionTheBuilderWritesThem() throws Exception {
        StartupFile written = new StartupFile("exam.sf");
        ExchangeFileSection definition = new ExchangeFileSection(written, StartupFileBuilder.strings[5],
                StartupFileBuilder.strings[2], StartupFile.DEF_FIELDS);
        // appendRecord rejects a record whose value count differs from the section's field list,
        // so these nine values must match DEF_FIELDS; field index 1 holds "F1".
        definition.appendRecord("1", new String[] { "/tmp/forms", "F1", "F1", "", "1", "S", "guid", "", "" });
        written.putSection(definition);
        File file = Files.createTempFile("startup", ".sf").toFile();
        file.deleteOnExit();
        Writer writer = new FileWriter(file);
        written.write(writer);
        // The writer is closed before the read so that everything it wrote is on disk.
        writer.close();

        StartupFile read = new StartupFile(file.getName());
        read.read(file);
        assertEquals("F1", read.getDefinitionData().getRecord(0).getField(1));
    }

    @Test
    void aStartupFileWithoutFormsIsAFault() {
        StartupFile file = new StartupFile("empty.sf");
        assertNull(file.getResultsDirectory());
        // getDefinitionData is called inside the lambda so that assertThrows, not the test,
        // receives the exception.
        assertThrows(ExchangeFileException.class, () -> file.getDefinitionData());
    }
}
