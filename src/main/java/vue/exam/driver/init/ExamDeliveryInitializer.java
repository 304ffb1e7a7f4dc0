package vue.exam.driver.init;

import java.io.File;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConstructorArgumentValues;
import org.springframework.beans.factory.support.RootBeanDefinition;

import vue.exam.core.repo.TextExamStore;
import vue.exam.core.resource.LanguageCode;
import vue.exam.driver.SimulatedSystem;
import vue.exam.driver.info.ExamInfo;
import vue.exam.driver.info.ExamReviewType;
import vue.exam.driver.result.LayoutUpdate;

/**
 * The initializer of a live delivery: it delivers an assessment of an exam file
 * read by the plain-text exam store, with the beans of <code>delivery.xml</code>.
 * <p>
 * Start: <code>ExamDeliveryInitializer [exam file [assessment name]]</code>; the
 * exam file is <code>example/exam/example.exam</code> by default, the assessment
 * the first of the file.
 */
public class ExamDeliveryInitializer extends BaseDeliveryInitializer {
    private static final Logger LOG = Logger.getLogger(ExamDeliveryInitializer.class);

    /**
     * The bean definitions that the initializer reads but does not define.
     */
    static final String SPRING_XML = "vue/exam/driver/init/delivery.xml";

    private final File examFile;
    private final String assessmentName;

    public ExamDeliveryInitializer(final File examFile, final String assessmentName) {
        super();
        this.examFile = examFile;
        this.assessmentName = assessmentName;
    }

    @Override
    protected BeanDefinition defineExamInformation() {
        // Each index must match the position in ExamInfo's constructor: 0 name, 3 client ID, 4
        // registration ID, 5 exam version, 7 review type, 9 language, 10 session ID. A shifted
        // index feeds a value to the wrong parameter or fails on its type.
        ConstructorArgumentValues args = new ConstructorArgumentValues();

        args.addIndexedArgumentValue(0, assessmentName);
        args.addIndexedArgumentValue(1, "");
        args.addIndexedArgumentValue(2, "");
        args.addIndexedArgumentValue(3, 0);
        args.addIndexedArgumentValue(4, 0);
        args.addIndexedArgumentValue(5, 0);
        args.addIndexedArgumentValue(6, "");
        args.addIndexedArgumentValue(7, ExamReviewType.NOT_DEFINED);
        args.addIndexedArgumentValue(8, "");
        args.addIndexedArgumentValue(9, LanguageCode.ENGLISH_US);
        args.addIndexedArgumentValue(10, 0);

        return new RootBeanDefinition(ExamInfo.class, args, null);
    }

    @Override
    protected BeanDefinition defineExamStore() {
        ConstructorArgumentValues args = new ConstructorArgumentValues();

        // The store reads the same exam file that main and run use.
        args.addIndexedArgumentValue(0, examFile);

        return new RootBeanDefinition(TextExamStore.class, args, null);
    }

    @Override
    protected String[] getSpringXMLConfiguration() {
        return new String[]{SPRING_XML};
    }

    /**
     * Builds the system, hands the result writer the startup file of the delivery and starts the system.
     */
    @Override
    public void run() {
        // The system is built first. The result writer gets the startup file before start, so the
        // file is set once the system runs.
        SimulatedSystem system = makeSystem();
        ((LayoutUpdate) getBean(BeanType.RESULT_WRITER)).setStartupFile(
                LayoutUpdate.makeStartupFile(examFile, (ExamInfo) getBean(BeanType.EXAM)));
        system.start(false);
    }

    /**
     * Delivers an assessment of an exam file.
     *
     * @param args the exam file and the assessment name, both optional
     * @throws Exception if the exam file can't be read
     */
    public static void main(final String[] args) throws Exception {
        // With no arguments the default file is used. A second argument picks the assessment,
        // otherwise the file is opened once here to take its first assessment name.
        File examFile = new File(args.length > 0 ? args[0] : "example/exam/example.exam");
        // An exam file with no assessments throws ArrayIndexOutOfBoundsException here.
        String name = args.length > 1 ? args[1] : new TextExamStore(examFile).getAssessmentNames()[0];

        LOG.info("Delivering " + name + " of " + examFile);
        new ExamDeliveryInitializer(examFile, name).run();
    } // main
}
