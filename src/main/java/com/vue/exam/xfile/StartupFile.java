package com.vue.exam.xfile;

import com.vue.xfile.ExchangeFile;
import com.vue.xfile.ExchangeFileException;
import com.vue.xfile.ExchangeFileRecord;
import com.vue.xfile.ExchangeFileSection;

import java.io.File;

import vue.exam.driver.init.StartupFileBuilder;

/**
 * The startup file a delivery is started with: the candidate, the settings (among them where the results
 * go) and the definition of the exam forms to deliver.
 */
public class StartupFile extends ExchangeFile {

    /** The fields of the definition section. */
    public static final String[] DEF_FIELDS = { "Location", "FormCode", "FormName", "Password", "Sequence",
            "SeriesCode", "Guid", "Reserved1", "Reserved2" };

    /** The sections of the candidate and of the settings, and the definition: named as the startup file builder writes them. */
    public static final String STARTUP_SECTION = StartupFileBuilder.strings[3];

    /**
     * The section names come from the builder's table, so a file it writes is read back under the
     * same names.
     */
    public static final String SETTINGS_SECTION = StartupFileBuilder.strings[1];

    private static final String DEFINITION_SECTION = StartupFileBuilder.strings[5];

    private static final String RESULTS_DIRECTORY = "ResultsDirectory";

    private static final String RESULTS_FILE_NAME = "ResultsFileName";

    public StartupFile(String name) {
        super(name);
    }

    /** @return the directory the results are written to, or null if the settings don't name one */
    public File getResultsDirectory() {
        // A missing settings section or record gives null, not an empty path.
        String directory = getSetting(RESULTS_DIRECTORY);
        return directory == null ? null : new File(directory);
    } // getResultsDirectory

    /** @return the name of the result file, or null if the settings don't name one */
    public String getResultsFileName() {
        return getSetting(RESULTS_FILE_NAME);
    } // getResultsFileName

    /**
     * @return the definition section
     * @throws ExchangeFileException if the file has none
     */
    public ExchangeFileSection getDefinitionData() throws ExchangeFileException {
        // Unlike the settings, a missing definition section is an error.
        ExchangeFileSection section = getSection(DEFINITION_SECTION);
        if (section == null) {
            throw new ExchangeFileException("Startup file " + getName() + " has no section " + DEFINITION_SECTION);
        }
        return section;
    } // getDefinitionData

    private String getSetting(String recordName) {
        ExchangeFileSection settings = getSection(SETTINGS_SECTION);
        ExchangeFileRecord record = settings == null ? null : settings.getRecord(recordName);
        // Only the record's first field is read; any further fields are ignored.
        return record == null ? null : record.getField(0);
    } // getSetting
}
