package vue.exam.driver.result;

import com.vue.exam.xfile.StartupFile;
import com.vue.xfile.ExchangeFileException;
import com.vue.xfile.ExchangeFileRecord;
import com.vue.xfile.ExchangeFileSection;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;

import vue.exam.core.script.api.Installation;
import vue.exam.core.ui.profile.XmlProfileStore;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.sequencing.SequencerStack;
import vue.exam.driver.history.HistoryRecorder;
import vue.exam.driver.info.ControlFlags;
import vue.exam.driver.info.ExamInfo;
import vue.exam.driver.init.BeanType;
import vue.exam.driver.init.DeliveryConfiguration;
import vue.exam.driver.init.StartupFileBuilder;
import vue.exam.driver.ui.components.legacyexternalitem.com.archive.ArchiveCopier;
import vue.exam.driver.ui.components.legacyexternalitem.com.archive.FileIndex;

/**
 * The result writer bean of a delivery (<code>BaseDeliveryInitializer.defineResultWriter</code>): it writes the
 * delivery's result file through a {@link ResultFileWriter}, with the items' scores of the journal, from the
 * startup file it is handed and the beans of the registry that made it. The file is the one the delivery
 * configuration names, else the one the startup file names; it is written as UTF-8 text.
 */
public class LayoutUpdate implements BeanFactoryAware, ExportTask, WriterFactory {

    /** The key under which the result file reads the item history from the audit data (ResultFileWriter's own). */
    public static final String HISTORY_KEY = ResultFileWriter.strings[28];

    /**
     * Set by the container through BeanFactoryAware; every bean lookup depends on it.
     */
    private BeanFactory beans;
    private StartupFile startupFile;

    @Override
    public void setBeanFactory(final BeanFactory beanFactory) {
        this.beans = beanFactory;
    }

    /**
     * Makes the startup file of a delivery of an exam file: from the default profile, for the language and the
     * assessment of the exam information, the assessment's name its form code and exam name, the exam file's
     * folder its download folder, no further files.
     *
     * @throws UncheckedIOException if the startup file can't be made
     */
    public static StartupFile makeStartupFile(final File examFile, final ExamInfo exam) {
        // Made absolute so getParentFile gives a folder even for a bare file name, which alone
        // would give null.
        final File file = examFile.getAbsoluteFile();
        try {
            // A new profile store is made on each call, and only its default profile is used.
            return StartupFileBuilder.makeStartupFileFromProfile(new XmlProfileStore().getDefaultProfile(),
                    exam.getLanguageCode(), file, exam.getName(), file.getParentFile(),
                    Collections.<String>emptyList(), exam.getName());
        } catch (IOException e) {
            // Wrapped unchecked so this static factory needs no throws clause; the IOException
            // stays the cause.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * @param startupFile the startup file of the delivery, handed in by the program that starts it
     */
    public void setStartupFile(final StartupFile startupFile) {
        // Nothing else sets the startup file, so write() fails until this is called.
        this.startupFile = startupFile;
    }

    /**
     * Writes the result file, with the report sections: the journal table, the variables, the responses' results,
     * the items' results and variables, the response files (through the index of the session's files) and the
     * responses' diagnostic information.
     *
     * @throws IllegalStateException if no startup file was handed in
     */
    @Override
    public void write() {
        // Checked before any bean is fetched or the file index made, so a missing startup file
        // fails before any other work.
        if (startupFile == null) {
            throw new IllegalStateException("no startup file to write the results of");
        }
        // Beans are fetched by their BeanType names; a bean of another type fails here with
        // ClassCastException.
        final SequencerStack sequencer = (SequencerStack) getBean(BeanType.SEQUENCER_STACK);
        final ControlFlags delivery = (ControlFlags) getBean(BeanType.DELIVERY);
        final ProviderContext assessment = (ProviderContext) getBean(BeanType.ASSESSMENT);
        // The file index is built anew on each write, from the installation and the exam.
        final FileIndex files = new FileIndex((Installation) getBean(BeanType.INSTALLATION),
                (ExamInfo) getBean(BeanType.EXAM));
        // The sections are handed in as a fixed-order list, and this object is passed last as the
        // WriterFactory, so the file's writer comes from createWriter.
        new ResultFileWriter(startupFile, getResultFile(), delivery, assessment, sequencer.getHistory(),
                (HistoryRecorder) getBean(BeanType.HISTORY_RECORDER), Arrays.<ReportSection>asList(
                        new JournalTableExporter(sequencer), new VariableTableExporter(assessment),
                        new ResultReportWriter(assessment, sequencer),
                        new ItemResultReport(assessment, sequencer, getSequenceNumbers()),
                        new VariableResultReport(sequencer),
                        new ResponseFileExporter(files, sequencer,
                                (DeliveryConfiguration) getBean(BeanType.DELIVERY_CONFIGURATION), delivery,
                                (ArchiveCopier) getBean(BeanType.RESPONSE_FILE_ARCHIVING_SERVICE)),
                        new DiagnosticInfoExporter(sequencer)), this).write();
    }

    /**
     * @return the record number of each definition record of the startup file, by its key field (as the result
     *         file writer maps them)
     */
    private Map<String, Integer> getSequenceNumbers() {
        // A HashMap has no defined order, and a repeated key field keeps the number of the last
        // record with it.
        final Map<String, Integer> numbers = new HashMap<String, Integer>();
        try {
            final ExchangeFileSection definitions = startupFile.getDefinitionData();
            // The key field's index comes from the writer's own string table, so these keys match
            // those the writer looks up.
            final int key = definitions.getFieldIndex(ResultFileWriter.strings[26]);
            for (Iterator<ExchangeFileRecord> records = definitions.getRecords(); records.hasNext();) {
                final ExchangeFileRecord record = records.next();
                // Record names must be decimal integers; any other name throws
                // NumberFormatException.
                numbers.put(record.getField(key), Integer.valueOf(record.getName()));
            }
        } catch (ExchangeFileException e) {
            // Rethrown unchecked, so write() fails with IllegalStateException when the definition
            // data can't be read.
            throw new IllegalStateException(e);
        }
        return numbers;
    }

    /**
     * @return the result file: the one the delivery configuration names, else the one the startup file names
     */
    protected File getResultFile() {
        // Directory and name fall back each on its own; for example, a configured name with no
        // configured directory lands in the startup file's results directory.
        final DeliveryConfiguration configuration = (DeliveryConfiguration) getBean(BeanType.DELIVERY_CONFIGURATION);
        final File directory = configuration.getResultDirectory();
        final String name = configuration.getResultFileName();
        return new File(directory != null ? directory : startupFile.getResultsDirectory(),
                name != null ? name : startupFile.getResultsFileName());
    }

    /**
     * @return the bean of the delivery's registry
     */
    protected final Object getBean(final BeanType type) {
        // Needs setBeanFactory first; until then beans is null and this throws
        // NullPointerException.
        return beans.getBean(type.getName());
    }

    @Override
    public Writer createWriter(final File file) throws IOException {
        // FileOutputStream replaces an existing file; the caller must close the writer to flush
        // its buffer.
        return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8));
    }
}
