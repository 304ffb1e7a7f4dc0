package vue.exam.driver.init;

import java.io.File;
import java.util.HashMap;

import org.springframework.beans.factory.config.ConstructorArgumentValues;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;

import vue.exam.core.persistence.TransactionLog;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.core.repo.TextExamStore;
import vue.exam.core.resource.LanguageCode;
import vue.exam.core.script.DriverScript;
import vue.exam.driver.DriverContext;
import vue.exam.driver.SelectionMode;
import vue.exam.driver.SimulatedSystem;
import vue.exam.driver.breaks.BreakDetector;
import vue.exam.driver.breaks.SectionBreakSpec;
import vue.exam.driver.control.providers.RuntimeAssessment;
import vue.exam.driver.history.HistoryRecorder;
import vue.exam.driver.info.Administrator;
import vue.exam.driver.info.CenterInformation;
import vue.exam.driver.info.ContentEntryInfo;
import vue.exam.driver.info.ContentSource;
import vue.exam.driver.info.ControlFlags;
import vue.exam.driver.info.DeliveryType;
import vue.exam.driver.info.ExamInfo;
import vue.exam.driver.info.ExamInstallation;
import vue.exam.driver.info.ExamReviewType;
import vue.exam.driver.result.DeliveryLogWriter;
import vue.exam.driver.result.LayoutUpdate;
import vue.exam.driver.state.DeliveryStateMachineConfigurator;
import vue.exam.driver.state.StateMachineConfigurator;
import vue.exam.driver.ui.controller.UiController;

/**
 * The bean registry of a live delivery, built as <code>BaseDeliveryInitializer</code> builds it from
 * behind its static initialiser (which stops on a hidden system property name,
 * BaseDeliveryInitializer.java:107, so the class can't load here): the beans of
 * <code>delivery.xml</code>, which <code>ExamDeliveryInitializer</code> loads, then the definitions of
 * <code>registerBeanDefinitions</code>, each as its <code>define…</code> method makes it. Where that
 * method reads a hidden string, the registry does what the string would lead to: the installation's
 * folders are the given one (a hidden system property, <code>:296</code>), the UI controller is made
 * by its constructor (the factory method's name and the resources' class key are hidden, <code>:421</code>),
 * and the driver's properties (hidden names, <code>:197-229</code>) are left to the caller. The exam information
 * is of session 1, so that the index of the session's response files has a file of its own: without a session it
 * is named by its suffix alone, a hidden string, and so is the temporary folder itself (FileIndex.java:36, :157).
 */
public final class DeliveryRegistry {

    private DeliveryRegistry() {
    }

    /**
     * @param examFile the exam file, read by the plain-text exam store
     * @param assessmentName the assessment of the file to deliver
     * @param folder the installation's folders
     */
    public static GenericApplicationContext make(final File examFile, final String assessmentName, final File folder) {
        // Definitions are only collected until refresh, so everything below is registered before
        // any bean is made.
        GenericApplicationContext context = new GenericApplicationContext();
        // The XML beans come first; a reference below to a name the XML defines resolves against
        // it at refresh.
        new XmlBeanDefinitionReader(context).loadBeanDefinitions(ExamDeliveryInitializer.SPRING_XML);
        DefaultListableBeanFactory factory = context.getDefaultListableBeanFactory();

        // Generic values are matched to constructor parameters by type, so the two 0L values can
        // fill either long parameter.
        factory.registerBeanDefinition(BeanType.ASSESSMENT.getName(), bean(RuntimeAssessment.class, false,
                ref(BeanType.EXAM), 0L, 0L, ref(BeanType.EXAM_STORE), ref(BeanType.LOADER),
                ref(BeanType.SEQUENCER_STACK), ref(BeanType.TRANSACTIONAL_SYSTEM), ref(BeanType.RANDOM),
                ref(BeanType.ACCOMMODATION_CONTROLLER)));
        factory.registerBeanDefinition(BeanType.ADMINISTRATOR.getName(), bean(Administrator.class, true, ""));
        factory.registerBeanDefinition(BeanType.CENTER.getName(), bean(CenterInformation.class, false, ""));
        // A ready object is registered as it is, and the factory runs no constructor or
        // initialisation for it.
        factory.registerSingleton(BeanType.SHUTDOWN_LISTENER.getName(), new StubbedShutdownListener());
        factory.registerSingleton(BeanType.OPERATING_MODE.getName(), SelectionMode.NONE);
        // Indexed, so the order must follow the constructor's parameters; Integer.MAX_VALUE is
        // passed as the text "2147483647".
        factory.registerBeanDefinition(BeanType.DELIVERY.getName(), bean(ControlFlags.class, true,
                Integer.toString(Integer.MAX_VALUE), DeliveryType.EXAM, SelectionMode.NONE, 1, Boolean.FALSE,
                ref(BeanType.ASSESSMENT), ref(BeanType.SEQUENCER_STACK), 0L, true, ""));
        factory.registerBeanDefinition(BeanType.DELIVERY_STATE_MACHINE_PROGRAMMER.getName(), bean(
                DeliveryStateMachineConfigurator.class, false, ref(BeanType.GUARD_FACTORY), ref(BeanType.ACTION_FACTORY)));
        // No argument values, so the class's no-argument constructor is used.
        factory.registerBeanDefinition(BeanType.DRIVER.getName(), new RootBeanDefinition(SimulatedSystem.class));
        // The cast makes null one argument; uncast, it would be taken as the whole varargs array
        // and bean() would fail on args.length.
        factory.registerBeanDefinition(BeanType.DRIVER_SCRIPT.getName(),
                bean(DriverScript.class, false, (Object) null));
        factory.registerBeanDefinition(BeanType.EXAM.getName(), bean(ExamInfo.class, true, assessmentName, "", "",
                0, 0, 0, "", ExamReviewType.NOT_DEFINED, "", LanguageCode.ENGLISH_US, 1));
        factory.registerBeanDefinition(BeanType.EXAM_STORE.getName(), bean(TextExamStore.class, true, examFile));
        factory.registerBeanDefinition(BeanType.HISTORY_RECORDER.getName(),
                bean(HistoryRecorder.class, false, ref(BeanType.TRANSACTIONAL_SYSTEM)));
        // All eight folder parameters get the same folder.
        factory.registerBeanDefinition(BeanType.INSTALLATION.getName(), bean(ExamInstallation.class, true,
                folder, folder, folder, folder, folder, folder, folder, folder));
        factory.registerBeanDefinition(BeanType.NAVIGATION_STATE_MACHINE_PROGRAMMER.getName(), bean(
                StateMachineConfigurator.class, false, ref(BeanType.GUARD_FACTORY), ref(BeanType.ACTION_FACTORY)));
        factory.registerBeanDefinition(BeanType.RESULT_WRITER.getName(), new RootBeanDefinition(LayoutUpdate.class));
        factory.registerBeanDefinition(BeanType.TRANSACTIONAL_SYSTEM.getName(), bean(TransactionalSystem.class, true,
                ref(BeanType.TRANSACTION_LOG), ref(BeanType.TRANSACTION_EXECUTOR_FACTORY)));
        factory.registerBeanDefinition(BeanType.TRANSACTION_LOG.getName(), new RootBeanDefinition(TransactionLog.class));
        factory.registerBeanDefinition(BeanType.UI_CONTROLLER.getName(), bean(UiController.class, true,
                ref(BeanType.RESOURCE_CONTAINER), ref(BeanType.DELIVERY_PAGE_COMPONENT_FACTORY),
                ref(BeanType.LOOK_AND_FEEL_CONTROLLER)));
        factory.registerBeanDefinition(BeanType.USER.getName(), bean(ContentEntryInfo.class, true, "", "", "", "",
                "", "", new ContentSource(new String[]{"", "", ""}, "", "", "", ""), null));
        // An empty map with no initial room.
        factory.registerSingleton(BeanType.SOURCE_TO_VERSION.getName(), new HashMap<String, Integer>(0));
        factory.registerSingleton(BeanType.DELIVERY_CONFIGURATION.getName(), new StubbedDeliveryConfiguration());
        // An empty array of break specifications.
        factory.registerBeanDefinition(BeanType.SECTION_BREAK.getName(), bean(BreakDetector.class, true,
                ref(BeanType.SEQUENCER_STACK), new SectionBreakSpec[0]));
        factory.registerBeanDefinition(BeanType.PORT_NUMBER_PROVIDER.getName(), bean(PortNumberProvider.class, true, -1));
        factory.registerBeanDefinition(BeanType.DELIVERY_RECORDER.getName(), bean(DriverContext.class, false,
                ref(BeanType.EXAM), ref(BeanType.TRANSACTIONAL_SYSTEM)));
        factory.registerBeanDefinition(BeanType.DELIVERY_LOG_WRITER.getName(),
                new RootBeanDefinition(DeliveryLogWriter.class));
        // Makes every non-lazy singleton, so a failing constructor surfaces here; a
        // GenericApplicationContext can be refreshed only once.
        context.refresh();
        return context;
    }

    /** The registry of the first assessment of the example exam. */
    public static GenericApplicationContext make(final File folder) throws Exception {
        // A relative path, resolved against the working directory.
        File examFile = new File("example/exam/example.exam");
        // The exam file is read once here for its names and again by the store bean; an exam
        // without assessments fails on index 0.
        return make(examFile, new TextExamStore(examFile).getAssessmentNames()[0], folder);
    }

    /**
     * A reference is resolved only when the bean is made, so definitions may name beans registered
     * after them.
     */
    private static RuntimeBeanReference ref(final BeanType type) {
        return new RuntimeBeanReference(type.getName());
    }

    /** A definition of the class with the arguments, by index or (as the initializer gives some) generic. */
    private static RootBeanDefinition bean(final Class<?> type, final boolean indexed, final Object... args) {
        // Indexed values bind argument i to parameter i; generic values are matched by type, in
        // the order given where types repeat.
        ConstructorArgumentValues values = new ConstructorArgumentValues();
        for (int i = 0; i < args.length; i++) {
            if (indexed) {
                values.addIndexedArgumentValue(i, args[i]);
            } else {
                values.addGenericArgumentValue(args[i]);
            }
        }
        // No property values, only the constructor arguments.
        return new RootBeanDefinition(type, values, null);
    }
}
