package vue.exam.driver.result;

import com.vue.exam.xfile.StartupFile;

/**
 * Copies the grade section of the startup file into the result file.
 */
final class GradeSectionWriter extends StartupSectionWriter {

    GradeSectionWriter(final StartupFile startupFile) {
        // The same call as MetadataSectionWriter makes, with "Grades" in place of "Metadata" and
        // no field list.
        super(startupFile, "Grades", "Grades", null);
    }
}
