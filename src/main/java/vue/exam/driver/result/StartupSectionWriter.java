package vue.exam.driver.result;

import com.vue.exam.xfile.StartupFile;
import com.vue.xfile.ExchangeFileException;
import com.vue.xfile.ExchangeFileSection;

import java.util.Arrays;

/**
 * Copies a section of the startup file into a section of the result file: a table
 * section with its fields, or a name = value section. This one copies the startup
 * section; the other built-in section writers copy their own.
 */
class StartupSectionWriter implements ReportSection {
    private final StartupFile startupFile;
    private final String sectionName;
    private final String sourceName;
    private final String[] fields;

    StartupSectionWriter(final StartupFile startupFile) {
        // The startup section is copied as name = value rows into the section "Startup".
        this(startupFile, "Startup", StartupFile.STARTUP_SECTION, null);
    }

    /**
     * @param sectionName the section of the result file
     * @param sourceName the section of the startup file
     * @param fields the fields of a table section, or <code>null</code> for a name = value section
     */
    protected StartupSectionWriter(final StartupFile startupFile, final String sectionName, final String sourceName,
            final String[] fields) {
        this.startupFile = startupFile;
        this.sectionName = sectionName;
        this.sourceName = sourceName;
        this.fields = fields;
    }

    /**
     * @return the section of the startup file to copy, or <code>null</code>
     * @throws ExchangeFileException if the startup file can't give it
     */
    protected ExchangeFileSection readSection(final StartupFile file) throws ExchangeFileException {
        // Subclasses override this to fetch their own section; null means there is nothing to
        // copy.
        return file.getSection(sourceName);
    }

    @Override
    public void writeTo(final TableWriter writer) {
        final ExchangeFileSection section;
        try {
            section = readSection(startupFile);
        } catch (ExchangeFileException e) {
            // A read failure becomes unchecked because writeTo declares nothing; the message names
            // the source section.
            throw new RuntimeException("Cannot read the section " + sourceName + " of the startup file", e);
        }
        if (section == null) {
            // An absent section writes nothing, not even a header.
            return;
        }
        // A name = value section copies only field 0 and writes no header.
        int[] columns = {0};
        if (fields != null) {
            // The header goes in before any row, because a writer such as SectionRecordWriter
            // checks each row's width against it.
            writer.writeHeader(Arrays.asList(fields));
            columns = JournalIndex.resolveFieldIndexes(section, fields);
        }
        JournalIndex.writeRecords(section, writer, columns);
    }

    @Override
    public String getSheetName() {
        return sectionName;
    }

    @Override
    public String getDescription() {
        return null;
    }
}
