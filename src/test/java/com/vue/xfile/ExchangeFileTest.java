/*
 * Round-trips an exchange file holding two kinds of section: a name-value section with no field
 * list, and a table section with named fields. Both are put into one file, written through a
 * Writer, and read back by section name. The checks cover a value full of special characters
 * coming back unchanged, and field indexes taken from the field list. Records keep their order and
 * may be given as an array or a list, and a missing section reads as null.
 */
package com.vue.xfile;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExchangeFileTest {

    @Test
    void exchangeFileIsWrittenAndReadBack(@TempDir Path dir) throws Exception {
        ExchangeFile file = new ExchangeFile("result.xo", "RESULT", new String[] { "Items", "Candidate" });
        ExchangeFileSection candidate = new ExchangeFileSection(file, "Candidate", null, null);
        candidate.appendRecord("FirstName", "Ada");
        // The value holds "=", a tab, a backslash, a newline and square brackets, and must be read
        // back exactly as written.
        candidate.appendRecord("Note", "a=b\tc\\d\n[x]");
        ExchangeFileSection items = new ExchangeFileSection(file, "Items", "TABLE", new String[] { "id", "score" });
        items.appendRecord("1", new String[] { "Q1", "2" });
        // A list is accepted like an array, and the empty string comes back as "" rather than
        // null.
        items.appendRecord("2", Arrays.asList("Q2", ""));
        file.putSection(candidate);
        file.putSection(items);
        File out = dir.resolve("result.xo").toFile();
        try (Writer w = new FileWriter(out)) {
            file.write(w);
        }

        ExchangeFile back = new ExchangeFile("result.xo");
        back.read(out);

        ExchangeFileSection c = back.getSection("Candidate");
        assertEquals("Ada", c.getRecord("FirstName").getField(0));
        assertEquals("a=b\tc\\d\n[x]", c.getRecord("Note").getField(0));
        // Candidate was built with a null field list, so no field name is found and -1 comes back.
        assertEquals(-1, c.getFieldIndex("id"));
        ExchangeFileSection i = back.getSection("Items");
        assertEquals(1, i.getFieldIndex("score"));
        assertEquals(2, i.getRecordCount());
        assertArrayEquals(new String[] { "Q2", "" }, i.getRecord(1).getFields());
        assertEquals("1", i.getRecords().next().getName());
        assertNull(back.getSection("Missing"));
    }

    @Test
    void recordMustHaveOneValueForEachField() {
        // A section can be made with no owning file, which is enough to exercise the field count
        // check.
        ExchangeFileSection items = new ExchangeFileSection(null, "Items", null, new String[] { "id", "score" });
        // Two fields are declared but one value is given, so appendRecord throws
        // ExchangeFileException.
        assertThrows(ExchangeFileException.class, () -> items.appendRecord("1", "only one"));
    }

}
