package vue.exam.driver.result;

import com.vue.exam.xfile.StartupFile;

/**
 * Copies the settings of the startup file into the session section of the result file.
 */
final class SessionSectionWriter extends StartupSectionWriter {

    SessionSectionWriter(final StartupFile startupFile) {
        // Null fields copy the settings as name = value rows.
        super(startupFile, "Session", StartupFile.SETTINGS_SECTION, null);
    }
}
