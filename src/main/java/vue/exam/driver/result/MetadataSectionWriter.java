package vue.exam.driver.result;

import com.vue.exam.xfile.StartupFile;

/**
 * Copies the metadata section of the startup file into the result file.
 */
final class MetadataSectionWriter extends StartupSectionWriter {

    MetadataSectionWriter(final StartupFile startupFile) {
        // The same call as GradeSectionWriter makes, with "Metadata" in place of "Grades" and no
        // field list.
        super(startupFile, "Metadata", "Metadata", null);
    }
}
