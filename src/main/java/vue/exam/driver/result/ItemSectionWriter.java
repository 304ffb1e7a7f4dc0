package vue.exam.driver.result;

import com.vue.exam.xfile.StartupFile;
import com.vue.xfile.ExchangeFileException;
import com.vue.xfile.ExchangeFileSection;

/**
 * Copies the definition data of the startup file, the items and files of the
 * delivery, into the result file.
 */
final class ItemSectionWriter extends StartupSectionWriter {

    ItemSectionWriter(final StartupFile startupFile) {
        super(startupFile, "Items", null, StartupFile.DEF_FIELDS);
    }

    @Override
    protected ExchangeFileSection readSection(final StartupFile file) throws ExchangeFileException {
        // Takes the definition data as the section; an ExchangeFileException from reading it
        // passes to the caller.
        return file.getDefinitionData();
    }
}
