package vue.exam.driver.result;

import com.vue.exam.xfile.StartupFile;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;

import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.sequencing.SequencerStack;
import vue.exam.driver.history.HistoryRecorder;
import vue.exam.driver.info.ControlFlags;
import vue.exam.driver.init.BeanType;
import vue.exam.driver.init.DeliveryConfiguration;

/**
 * The result writer bean of a delivery (<code>BaseDeliveryInitializer.defineResultWriter</code>): it writes the
 * delivery's result file through a {@link ResultFileWriter}, with the items' scores of the journal, from the
 * startup file it is handed and the beans of the registry that made it. The file is the one the delivery
 * configuration names, else the one the startup file names; it is written as UTF-8 text.
 */
public class LayoutUpdate implements BeanFactoryAware, ExportTask, WriterFactory {

    /** The key under which the result file reads the item history from the audit data (ResultFileWriter's own). */
    public static final String HISTORY_KEY = ResultFileWriter.strings[28];

    private BeanFactory beans;
    private StartupFile startupFile;

    @Override
    public void setBeanFactory(final BeanFactory beanFactory) {
        this.beans = beanFactory;
    }

    /**
     * @param startupFile the startup file of the delivery, handed in by the program that starts it
     */
    public void setStartupFile(final StartupFile startupFile) {
        this.startupFile = startupFile;
    }

    /**
     * Writes the result file.
     *
     * @throws IllegalStateException if no startup file was handed in
     */
    @Override
    public void write() {
        if (startupFile == null) {
            throw new IllegalStateException("no startup file to write the results of");
        }
        final SequencerStack sequencer = (SequencerStack) getBean(BeanType.SEQUENCER_STACK);
        new ResultFileWriter(startupFile, getResultFile(), (ControlFlags) getBean(BeanType.DELIVERY),
                (ProviderContext) getBean(BeanType.ASSESSMENT), sequencer.getHistory(),
                (HistoryRecorder) getBean(BeanType.HISTORY_RECORDER),
                Collections.<ReportSection>singletonList(new JournalTableExporter(sequencer)), this).write();
    }

    /**
     * @return the result file: the one the delivery configuration names, else the one the startup file names
     */
    protected File getResultFile() {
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
        return beans.getBean(type.getName());
    }

    @Override
    public Writer createWriter(final File file) throws IOException {
        return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8));
    }
}
