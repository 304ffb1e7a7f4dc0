/*
 * Builds the exam delivery system by filling a Spring GenericApplicationContext with bean
 * definitions, refreshing it and handing back the driver bean. The constructor first loads XML
 * definitions from getSpringXMLConfiguration; makeSystem then runs registerBeanDefinitions (the
 * define methods, some ready-made singletons and the reviseBeanRegistry hook), loads restart
 * exposure groups and mask file groups into the content mask bean, refreshes the context and
 * fetches the driver. Beans name one another through RuntimeBeanReference on BeanType names, so
 * every referenced name must come from the XML or from this class before the refresh. Subclasses
 * shape the result through overridable define, get, make and is hooks, and must supply
 * defineExamInformation. A string table decoded once at class load supplies messages, property
 * names and keys.
 */
package vue.exam.driver.init;

import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.sysinfo.SystemInformation;
import com.vue.util.Environment;
import com.vue.util.Validator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConstructorArgumentValues;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.beans.factory.xml.XmlBeanFactory;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.ClassPathResource;

import vue.exam.core.persistence.TransactionLog;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.resource.ResourceRetrievalException;
import vue.exam.core.script.DriverScript;
import vue.exam.core.state.Event;
import vue.exam.driver.DriverContext;
import vue.exam.driver.RecommendationCalculator;
import vue.exam.driver.SelectionMode;
import vue.exam.driver.SimulatedSystem;
import vue.exam.driver.breaks.BreakDetector;
import vue.exam.driver.breaks.SectionBreakSpec;
import vue.exam.driver.control.providers.RuntimeAssessment;
import vue.exam.driver.control.providers.eligibility.EligibilityChanges;
import vue.exam.driver.control.providers.eligibility.EligibilityGroup;
import vue.exam.driver.control.providers.eligibility.EligibilityGroupSerializer;
import vue.exam.driver.history.HistoryRecorder;
import vue.exam.driver.info.Administrator;
import vue.exam.driver.info.CenterInformation;
import vue.exam.driver.info.ContentEntryInfo;
import vue.exam.driver.info.ContentSource;
import vue.exam.driver.info.ControlFlags;
import vue.exam.driver.info.DeliveryType;
import vue.exam.driver.info.ExamInstallation;
import vue.exam.driver.result.DeliveryLogWriter;
import vue.exam.driver.result.LayoutUpdate;
import vue.exam.driver.state.DeliveryStateMachineConfigurator;
import vue.exam.driver.state.StateMachineConfigurator;
import vue.exam.driver.ui.components.ComponentProvider;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.UiController;
import vue.exam.driver.ui.controller.ZoomFactor;

/**
 * Base class for all <CODE>DeliveryInitializer</CODE>s.  Subclasses should:
 * <OL>
 *   <LI>Optionally override {@link #release()}</LI>
 *   <LI>Typically call:
 *   <UL>
 *     <LI>{@link #setDisplayAdaptorID(String)}</LI>
 *     <LI>{@link #makeSystem()}</LI>
 *   </UL>
 * </OL>
 */
public abstract class BaseDeliveryInitializer implements DeliveryInitializer {
    /**
     * Read once in the static initializer from a system property whose name comes from the decoded
     * string table; it is null if that property is unset.
     */
    protected static final String LINE_SEPARATOR;

    /**
     * One logger shared by all instances; makeSystem, initializeRestartExposureFile and
     * reviseBeanRegistry write to it.
     */
    private static final Category LOG;

    /**
     * Holds every bean: the constructor fills it from XML, registerBeanDefinitions adds to it,
     * makeSystem refreshes it and release destroys it and sets it to null, after which any method
     * that touches it fails.
     */
    private GenericApplicationContext context = new GenericApplicationContext();
    /**
     * Cached path of the restart exposure file.
     */
    private File restartExposureFilePath;

    /**
     * Cached set of files containing items to mask.
     */
    private Set<File> maskFiles;
    /**
     * Read when defineUIController builds its definition during registerBeanDefinitions, so
     * setDisplayAdaptorID must be called before makeSystem to have any effect.
     */
    private String displayAdaptorID;
    /**
     * Created on first use by getShutdownListener and reused afterwards; stays null if
     * makeShutdownListener returns null.
     */
    private ShutdownListener listener;

    /**
     * Single-entry array returned as is by getSpringXMLConfiguration, so every caller of the
     * default shares this one array.
     */
    private static final String[] SPRING_XML_CONFIGURATION;

    /**
     * Empty array handed to every BreakDetector definition as its second constructor argument.
     */
    private static final SectionBreakSpec[] SECTION_BREAK_DESCRIPTORS;

    /**
     * Looked up by fixed index throughout the class; static methods read it too, so it must be
     * filled before any of them runs, which the static initializer ensures.
     */
    private static final String[] strings;

    // Decodes the string table used throughout this class.
    static {
        // Each entry goes through xorToChars and then decodeString, and the filled array is only
        // published to the field once the loop is done.
        String[] decoded = new String[56];
        for (int index = 0; index < decoded.length; index++) {
            decoded[index] = decodeString(xorToChars(""));
        }
        strings = decoded;
        // Uses the decoding helpers, so it must stay after them in class-load order only in the
        // sense that the helpers are static methods and already callable here.
        LINE_SEPARATOR = System.getProperty(decodeString(xorToChars("")));
        LOG = Logger.getLogger(BaseDeliveryInitializer.class);
        // The one configuration path the constructor loads by default.
        SPRING_XML_CONFIGURATION = new String[]{decodeString(xorToChars(""))};
        SECTION_BREAK_DESCRIPTORS = new SectionBreakSpec[0];
    }

    /**
     * Create a <CODE>BaseDeliveryInitializer</CODE> instance.
     */
    protected BaseDeliveryInitializer() {
        // The context field is already initialized before this body runs, so the XML load can use
        // it; getSpringXMLConfiguration is overridable, and an override runs here before the
        // subclass's own field initializers, so it must not rely on subclass instance fields.
        super();
        ((XmlBeanDefinitionReader) new XmlBeanDefinitionReader(context)).loadBeanDefinitions(getSpringXMLConfiguration());
    }

    /**
     * Define the <CODE>Administrator</CODE> bean.
     *
     * @return The <CODE>BeanDefinition</CODE>.
     */
    protected BeanDefinition defineAdministrator() {
        // Administrator gets a single positional argument taken from table entry 1, the same entry
        // defineUser passes at position 0.
        ConstructorArgumentValues args = new ConstructorArgumentValues();

        args.addIndexedArgumentValue(0, strings[1]);

        return new RootBeanDefinition(Administrator.class, args, null);
    }

    /**
     * Define the <CODE>CenterInformation</CODE> bean.
     *
     * @return The <CODE>BeanDefinition</CODE>.
     */
    protected BeanDefinition defineCenterInformation() {
        // A generic argument is matched to the CenterInformation constructor by type rather than
        // by position.
        ConstructorArgumentValues args = new ConstructorArgumentValues();

        args.addGenericArgumentValue(strings[8]);

        return new RootBeanDefinition(CenterInformation.class, args, null);
    }

    /**
     * Define the <CODE>ControlFlags</CODE> bean.
     *
     * @return The <CODE>BeanDefinition</CODE>.
     */
    protected BeanDefinition defineDeliveryInformation() {
        // ControlFlags takes ten positional arguments; the assessment and sequencer stack are
        // references resolved at refresh, while getOperatingMode is called now, while the
        // definition is built.
        ConstructorArgumentValues args = new ConstructorArgumentValues();

        // The maximum int is passed as its decimal text, "2147483647", not as a number.
        args.addIndexedArgumentValue(0, Integer.toString(Integer.MAX_VALUE));
        args.addIndexedArgumentValue(1, DeliveryType.EXAM);
        args.addIndexedArgumentValue(2, getOperatingMode());
        args.addIndexedArgumentValue(3, 1);
        args.addIndexedArgumentValue(4, Boolean.FALSE);
        // Both references resolve only when the context is refreshed, so the assessment and
        // sequencer stack beans need not exist yet.
        args.addIndexedArgumentValue(5, new RuntimeBeanReference(BeanType.ASSESSMENT.getName()));
        args.addIndexedArgumentValue(6, new RuntimeBeanReference(BeanType.SEQUENCER_STACK.getName()));
        args.addIndexedArgumentValue(7, 0L);
        args.addIndexedArgumentValue(8, true);
        args.addIndexedArgumentValue(9, strings[16]);
        RootBeanDefinition bd = new RootBeanDefinition(ControlFlags.class, args, null);
        // Marked singleton so every bean that refers to the delivery name shares one ControlFlags
        // instance.
        bd.setSingleton(true);

        return bd;
    }

    /**
     * Define the <CODE>DeliveryStateMachineConfigurator</CODE> bean.
     *
     * @return The <CODE>BeanDefinition</CODE>.
     */
    protected BeanDefinition defineDeliveryStateMachineProgrammer() {
        // Guard factory then action factory, the same pair defineNavigationStateMachineProgrammer
        // uses; neither is defined in this class, so both must come from the XML configuration.
        ConstructorArgumentValues args = new ConstructorArgumentValues();

        args.addGenericArgumentValue(new RuntimeBeanReference(BeanType.GUARD_FACTORY.getName()));
        args.addGenericArgumentValue(new RuntimeBeanReference(BeanType.ACTION_FACTORY.getName()));

        return new RootBeanDefinition(DeliveryStateMachineConfigurator.class, args, null);
    }


    /**
     * Define the <CODE>Driver</CODE> bean.
     *
     * @return The <CODE>BeanDefinition</CODE>.
     */
    protected static BeanDefinition defineDriver() {
        int num = BeanType.flowFlag;
        MutablePropertyValues propVals = new MutablePropertyValues();

        // The driver is a SimulatedSystem wired entirely through named properties rather than
        // constructor arguments.
        RootBeanDefinition rbd = new RootBeanDefinition(SimulatedSystem.class, propVals);

        // Each property name is a string table entry and each value is a reference resolved at
        // refresh; the shutdown listener name is only registered when getShutdownListener returns
        // non-null, so that reference relies on a listener being present.
        propVals.addPropertyValue(strings[38], new RuntimeBeanReference(BeanType.ASSESSMENT.getName()));
        propVals.addPropertyValue(strings[35], new RuntimeBeanReference(BeanType.SHUTDOWN_LISTENER.getName()));
        propVals.addPropertyValue(strings[36], new RuntimeBeanReference(BeanType.EXAM.getName()));
        propVals.addPropertyValue(strings[37], new RuntimeBeanReference(BeanType.CRITICAL_FAILURE_HANDLER.getName()));
        propVals.addPropertyValue(strings[41], new RuntimeBeanReference(BeanType.NAVIGATION_STATE_MACHINE.getName()));
        propVals.addPropertyValue(strings[55],
                new RuntimeBeanReference(BeanType.PROGRAMMABLE_NAVIGATION_STATE_MACHINE.getName()));
        propVals.addPropertyValue(strings[50],
                new RuntimeBeanReference(BeanType.NAVIGATION_STATE_MACHINE_PROGRAMMER.getName()));
        propVals.addPropertyValue(strings[48], new RuntimeBeanReference(BeanType.EXAM_STORE.getName()));
        propVals.addPropertyValue(strings[42], new RuntimeBeanReference(BeanType.SYSTEM_JOBS.getName()));
        propVals.addPropertyValue(strings[54],
                new RuntimeBeanReference(BeanType.DELIVERY_STATE_MACHINE.getName()));
        propVals.addPropertyValue(strings[34],
                new RuntimeBeanReference(BeanType.PROGRAMMABLE_DELIVERY_STATE_MACHINE.getName()));
        propVals.addPropertyValue(strings[53],
                new RuntimeBeanReference(BeanType.DELIVERY_STATE_MACHINE_PROGRAMMER.getName()));
        propVals.addPropertyValue(strings[45], new RuntimeBeanReference(BeanType.RESOURCE_CONTAINER.getName()));
        propVals.addPropertyValue(strings[43], new RuntimeBeanReference(BeanType.TRANSACTIONAL_SYSTEM.getName()));
        propVals.addPropertyValue(strings[39], new RuntimeBeanReference(BeanType.UI_CONTROLLER.getName()));
        propVals.addPropertyValue(strings[44], new RuntimeBeanReference(BeanType.DIALOG_MANAGER.getName()));
        propVals.addPropertyValue(strings[46],
                new RuntimeBeanReference(BeanType.APPLICATION_CONTROLLER.getName()));
        propVals.addPropertyValue(strings[52],
                new RuntimeBeanReference(BeanType.RESPONSE_FILE_ARCHIVING_SERVICE.getName()));
        propVals.addPropertyValue(strings[40],
                new RuntimeBeanReference(BeanType.EXTERNAL_ITEM_MESSAGE_SERVICE.getName()));
        propVals.addPropertyValue(strings[51],
                new RuntimeBeanReference(BeanType.MEDIA_ENCRYPTION_BRIDGE.getName()));
        propVals.addPropertyValue(strings[47],
                new RuntimeBeanReference(BeanType.EXAM_COMPONENT_FACTORY.getName()));
        propVals.addPropertyValue(strings[49],
                new RuntimeBeanReference(BeanType.DELIVERY_RECORDER.getName()));

        if (Event.flowFlag != 0) {
            num++;
            BeanType.flowFlag = num;
        }
        // Static, so subclasses cannot override how the driver is wired; they can only replace the
        // registered definition in reviseBeanRegistry.
        return rbd;
    }

    /**
     * Define the <CODE>DriverScript</CODE> bean.
     *
     * @return The <CODE>BeanDefinition</CODE>.
     */
    protected BeanDefinition defineDriverScript() {
        // The cast picks the Object overload of addGenericArgumentValue; a bare null would be
        // ambiguous with the ValueHolder overload and not compile.
        ConstructorArgumentValues cargs = new ConstructorArgumentValues();

        cargs.addGenericArgumentValue((Object) null);

        return new RootBeanDefinition(DriverScript.class, cargs, null);
    }

    /**
     * Define the <CODE>ExamInformation</CODE> bean.
     *
     * @return The <CODE>BeanDefinition</CODE>.
     */
    protected abstract BeanDefinition defineExamInformation();

    /**
     * Define the <CODE>ExamStore</CODE> bean.
     *
     * @return The <CODE>BeanDefinition</CODE>.
     */
    protected BeanDefinition defineExamStore() {
        // registerBeanDefinitions calls this unconditionally, so every concrete subclass must
        // override it; this exception is not a BeansException and so leaves makeSystem unwrapped.
        throw new UnsupportedOperationException(strings[9] + getClass().getName() + '.');
    }

    /**
     * Define the <CODE>HistoryRecorder</CODE> bean.
     *
     * @return The <CODE>BeanDefinition</CODE>.
     */
    protected static BeanDefinition defineHistoryRecorder() {
        // The recorder shares the transactional system bean with RuntimeAssessment, DriverContext
        // and the driver.
        ConstructorArgumentValues cargs = new ConstructorArgumentValues();

        cargs.addGenericArgumentValue(new RuntimeBeanReference(BeanType.TRANSACTIONAL_SYSTEM.getName()));

        return new RootBeanDefinition(HistoryRecorder.class, cargs, null);
    }

    /**
     * Define the immutable simulator system bean.
     *
     * @return The <CODE>BeanDefinition</CODE>.
     */
    protected BeanDefinition defineImmutableSimulatorSystem() {
        // Only called when isSimulation returns true, so a subclass that returns true there must
        // also override this.
        throw new UnsupportedOperationException(strings[9] + getClass().getName() + '.');
    }

    /**
     * Define the <CODE>Installation</CODE> bean.
     *
     * @return The <CODE>BeanDefinition</CODE>.
     */
    protected BeanDefinition defineInstallation() {
        ConstructorArgumentValues args = new ConstructorArgumentValues();
        // The root folder comes from a system property named by table entry 15; if that property
        // is unset, getProperty returns null and the File constructor throws NullPointerException.
        File rootFolder = new File(System.getProperty(strings[15]));

        // The same folder fills all eight positional ExamInstallation arguments.
        args.addIndexedArgumentValue(0, rootFolder);
        args.addIndexedArgumentValue(1, rootFolder);
        args.addIndexedArgumentValue(2, rootFolder);
        args.addIndexedArgumentValue(3, rootFolder);
        args.addIndexedArgumentValue(4, rootFolder);
        args.addIndexedArgumentValue(5, rootFolder);
        args.addIndexedArgumentValue(6, rootFolder);
        args.addIndexedArgumentValue(7, rootFolder);

        return new RootBeanDefinition(ExamInstallation.class, args, null);
    }

    /**
     * Define the <CODE>StateMachineConfigurator</CODE> bean.
     *
     * @return The <CODE>BeanDefinition</CODE>.
     */
    protected static BeanDefinition defineNavigationStateMachineProgrammer() {
        // Same two factory references as the delivery programmer, but builds the navigation
        // StateMachineConfigurator; being static it can't be overridden.
        ConstructorArgumentValues args = new ConstructorArgumentValues();

        args.addGenericArgumentValue(new RuntimeBeanReference(BeanType.GUARD_FACTORY.getName()));
        args.addGenericArgumentValue(new RuntimeBeanReference(BeanType.ACTION_FACTORY.getName()));

        return new RootBeanDefinition(StateMachineConfigurator.class, args, null);
    }

    /**
     * Define the <CODE>PortNumberProvider</CODE> bean.
     *
     * @return The <CODE>BeanDefinition</CODE>.
     */
    protected BeanDefinition definePortNumberProvider() {
        ConstructorArgumentValues cargs = new ConstructorArgumentValues();

        cargs.addIndexedArgumentValue(0, -1);

        // The int is boxed to an Integer when stored as the sole positional argument.
        return new RootBeanDefinition(PortNumberProvider.class, cargs, null);
    }

    /**
     * Define the result writer bean.
     *
     * @return The <CODE>BeanDefinition</CODE>.
     */
    protected BeanDefinition defineResultWriter() {
        // No arguments are given, so LayoutUpdate is created through its no-argument constructor.
        return new RootBeanDefinition(LayoutUpdate.class);
    }

    /**
     * Define the <CODE>RuntimeAssessment</CODE> bean.
     *
     * @return The <CODE>BeanDefinition</CODE>.
     */
    protected BeanDefinition defineRuntimeAssessment() {
        // Nine generic arguments, mostly references; the two long values are read from their hooks
        // now, so a subclass must have them ready before makeSystem runs.
        ConstructorArgumentValues args = new ConstructorArgumentValues();

        args.addGenericArgumentValue(new RuntimeBeanReference(BeanType.EXAM.getName()));
        // Both long hooks default to zero; being generic, they are matched to constructor
        // parameters by type, not by where they sit in this list.
        args.addGenericArgumentValue(getAssessmentDurationOverride());
        args.addGenericArgumentValue(getDurationAdjustment());
        args.addGenericArgumentValue(new RuntimeBeanReference(BeanType.EXAM_STORE.getName()));
        args.addGenericArgumentValue(new RuntimeBeanReference(BeanType.LOADER.getName()));

        args.addGenericArgumentValue(new RuntimeBeanReference(BeanType.SEQUENCER_STACK.getName()));
        args.addGenericArgumentValue(new RuntimeBeanReference(BeanType.TRANSACTIONAL_SYSTEM.getName()));
        args.addGenericArgumentValue(new RuntimeBeanReference(BeanType.RANDOM.getName()));
        args.addGenericArgumentValue(new RuntimeBeanReference(BeanType.ACCOMMODATION_CONTROLLER.getName()));

        return new RootBeanDefinition(RuntimeAssessment.class, args, null);
    }

    /**
     * Define the <CODE>SectionBreak</CODE> bean.
     *
     * @return The <CODE>BeanDefinition</CODE>.
     */
    protected BeanDefinition defineSectionBreak() {
        ConstructorArgumentValues cargs = new ConstructorArgumentValues();

        cargs.addIndexedArgumentValue(0, new RuntimeBeanReference(BeanType.SEQUENCER_STACK.getName()));
        // Always the empty descriptor array declared on this class.
        cargs.addIndexedArgumentValue(1, SECTION_BREAK_DESCRIPTORS);

        return new RootBeanDefinition(BreakDetector.class, cargs, null);
    }

    /**
     * Define the <CODE>TransactionLog</CODE> bean.
     *
     * @return The <CODE>BeanDefinition</CODE>.
     */
    protected BeanDefinition defineTransactionLog() {
        // Built through the no-argument constructor; TransactionalSystem refers to it by name.
        return new RootBeanDefinition(TransactionLog.class);
    }

    /**
     * Define the <CODE>TransactionalSystem</CODE> bean.
     *
     * @return The <CODE>BeanDefinition</CODE>.
     */
    private static BeanDefinition defineTransactionalSystem() {
        // Private and static, so the transactional system is always wired from the transaction log
        // and the executor factory reference; the factory must come from the XML configuration.
        ConstructorArgumentValues cargs = new ConstructorArgumentValues();

        cargs.addIndexedArgumentValue(0, new RuntimeBeanReference(BeanType.TRANSACTION_LOG.getName()));
        cargs.addIndexedArgumentValue(1, new RuntimeBeanReference(BeanType.TRANSACTION_EXECUTOR_FACTORY.getName()));

        return new RootBeanDefinition(TransactionalSystem.class, cargs, null);
    }

    /**
     * Define the <CODE>UIController</CODE> bean through a static factory
     * method of this class.
     *
     * @return The <CODE>BeanDefinition</CODE>.
     */
    protected BeanDefinition defineUIController() {
        // These five arguments match, in order, the parameters of makeUIController, the static
        // method on this class whose name the definition supplies as the factory method.
        ConstructorArgumentValues cargs = new ConstructorArgumentValues();

        cargs.addGenericArgumentValue(new RuntimeBeanReference(BeanType.RESOURCE_CONTAINER.getName()));
        cargs.addGenericArgumentValue(new RuntimeBeanReference(BeanType.DELIVERY_PAGE_COMPONENT_FACTORY.getName()));
        // An empty font-size map makes makeUIController skip building zoom factors.
        cargs.addGenericArgumentValue(Collections.EMPTY_MAP);
        cargs.addGenericArgumentValue(new RuntimeBeanReference(BeanType.LOOK_AND_FEEL_CONTROLLER.getName()));
        // Read at definition time and may be null; makeUIController only sets a display adaptor
        // when it is non-null.
        cargs.addGenericArgumentValue(getDisplayAdaptorID());

        // Naming this class with a factory method means Spring calls that static method instead of
        // constructing a BaseDeliveryInitializer.
        RootBeanDefinition bd = new RootBeanDefinition(BaseDeliveryInitializer.class, cargs, null);
        bd.setFactoryMethodName(strings[3]);

        return bd;
    }

    /**
     * Define the <CODE>User</CODE> bean.
     *
     * @return The <CODE>BeanDefinition</CODE>.
     */
    protected BeanDefinition defineUser() {
        ConstructorArgumentValues args = new ConstructorArgumentValues();
        // The content source is built now from table entries and stored as a ready object rather
        // than a reference.
        ContentSource source = new ContentSource(new String[]{strings[17], strings[26], strings[25]}, strings[22],
                strings[21], strings[20], strings[19]);

        args.addIndexedArgumentValue(0, strings[1]);
        args.addIndexedArgumentValue(1, strings[18]);
        args.addIndexedArgumentValue(2, "");
        args.addIndexedArgumentValue(3, strings[23]);
        args.addIndexedArgumentValue(4, "");
        args.addIndexedArgumentValue(5, strings[24]);
        args.addIndexedArgumentValue(6, source);
        // The cast selects the Object overload so a null can be stored at position 7.
        args.addIndexedArgumentValue(7, (Object) null);

        return new RootBeanDefinition(ContentEntryInfo.class, args, null);
    }

    /**
     * DeliveryLogWriter is given an empty argument set, so its no-argument constructor is used.
     */
    protected BeanDefinition defineDeliveryLogWriter() {
        ConstructorArgumentValues args = new ConstructorArgumentValues();

        return new RootBeanDefinition(DeliveryLogWriter.class, args, null);
    }

    /**
     * The DELIVERY_RECORDER name is given a DriverContext built from the exam and transactional
     * system; the driver's property for that name receives it.
     */
    protected static BeanDefinition defineDeliveryRecorder() {
        ConstructorArgumentValues args = new ConstructorArgumentValues();

        args.addGenericArgumentValue(new RuntimeBeanReference(BeanType.EXAM.getName()));
        args.addGenericArgumentValue(new RuntimeBeanReference(BeanType.TRANSACTIONAL_SYSTEM.getName()));

        return new RootBeanDefinition(DriverContext.class, args, null);
    }

    /**
     * Allows the runtime assessment duration to be overridden.
     * Subclasses may override this.  This method may return
     * zero (the default) to override nothing.
     * @return The assessment duration override.
     */
    protected long getAssessmentDurationOverride() {
        // Passed straight into the RuntimeAssessment definition; zero leaves the exam's own
        // duration in place.
        return 0L;
    }

    /**
     * Only works while the context exists, that is, before release; a null type is refused with
     * IllegalArgumentException before the lookup.
     */
    protected final Object getBean(BeanType beanType) {
        if (beanType == null) {
            throw new IllegalArgumentException(strings[5]);
        }
        return context.getBean(beanType.getName());
    }

    /**
     * Return the <code>ID</code> of the display adaptor for the environment.
     * Default is the value set through {@link #setDisplayAdaptorID(String)},
     * which may be <code>null</code>.
     *
     * @return The <code>ID</code> of the display adaptor, or <code>null</code>.
     */
    protected String getDisplayAdaptorID() {
        // Subclasses may override this to compute the value instead of relying on
        // setDisplayAdaptorID.
        return displayAdaptorID;
    }

    /**
     * Allows the runtime assessment to jump ahead.  Subclasses may override
     * this.  This method may return zero (the default) to override nothing.
     * @return The duration interval.
     */
    protected long getDurationAdjustment() {
        // Read once when the RuntimeAssessment definition is built; zero means no jump ahead.
        return 0L;
    }

    /**
     * Gets the paths to any files which contain items within the content to mask.
     *
     */
    protected final Iterable<File> getMaskFilePaths() {
        // makeMaskFiles is called at most once while it returns non-null, and each call returns a
        // fresh HashSet, so callers can't change the cached set.
        if (maskFiles == null) {
            maskFiles = makeMaskFiles();
        }

        return new HashSet<File>(maskFiles);
    }

    /**
     * Get the operating mode for this delivery.
     *
     * <code>Subclasses</code> should override; default
     * is {@link SelectionMode#NONE}.
     *
     * @return The <code>SelectionMode</code>.
     */
    protected SelectionMode getOperatingMode() {
        // Called twice during registration, for the ControlFlags argument and for the
        // operating-mode singleton, so an override should return the same value each time.
        return SelectionMode.NONE;
    }

    /**
     * Gets the path to the file where examinee exposure data is stored for
     * use when a restart occurs.
     *
     * @return The path to the file where examinee exposure data is stored.
     */
    protected final File getRestartExposureFilePath() {
        // Checks support before touching the cache; the path is made once and reused, but
        // initializeRestartExposureFile calls makeRestartExposureFilePath directly and so doesn't
        // fill this cache.
        if (!isRestartExposureFileSupported()) {
            throw new IllegalStateException(strings[2]);
        } else {
            if (restartExposureFilePath == null) {
                restartExposureFilePath = makeRestartExposureFilePath();
            }

            return restartExposureFilePath;
        }
    }

    /**
     * Get the <CODE>ShutdownListener</CODE> associated with this
     * initializer.
     *
     * @return The <CODE>ShutdownListener</CODE>.
     */
    protected final ShutdownListener getShutdownListener() {
        // If makeShutdownListener returns null, nothing is cached and it is called again on every
        // request.
        if (listener == null) {
            listener = makeShutdownListener();
        }

        return listener;
    }

    /**
     * Returns a map of source names to version numbers for limiting the content version.
     *
     * @return a map of source names to exam version number
     */
    protected Map<String, Integer> getSourceToVersion() {
        // Called once for the registered singleton and again for the content mask, so the default
        // gives two separate empty maps.
        return new HashMap<String, Integer>(0);
    }

    /**
     * Provides the paths to the <code>&lt;bean&gt;</code> configuration files.
     *
     * @return The paths.
     */
    protected String[] getSpringXMLConfiguration() {
        return SPRING_XML_CONFIGURATION;
    }

    /**
     * Runs after registration and before refresh. When unsupported, it only tells the content mask
     * so. When supported and the file exists and is readable, every stored group is applied and
     * the method returns. Otherwise it logs the path and applies an empty change set, turning any
     * failure into IllegalStateException.
     */
    private void initializeRestartExposureFile() {
        int num = BeanType.flowFlag;
        boolean supported = isRestartExposureFileSupported();
        // Neither the content mask nor its serializer is defined in this class, so both must come
        // from the XML configuration; getBean creates them here, before the refresh.
        EligibilityChanges contentMask = (EligibilityChanges) context.getBean(BeanType.CONTENT_MASK.getName());
        EligibilityGroupSerializer eligibilityGroupSerializer = (EligibilityGroupSerializer)
                context.getBean(BeanType.CONTENT_MASK_SERIALIZER.getName());

        contentMask.setRestartSupported(supported);

        if (supported) {
            // A fresh path is made on each call rather than read from the
            // getRestartExposureFilePath cache.
            File expPath = makeRestartExposureFilePath();
            contentMask.setRestartFile(expPath);
            contentMask.setSourceToVersion(getSourceToVersion());

            if (expPath.exists()) {
                if (eligibilityGroupSerializer.isReadable(expPath)) {
                    for (EligibilityGroup group : eligibilityGroupSerializer.readGroups(expPath)) {
                        contentMask.applyGroup(group);
                        // With BeanType.flowFlag at zero every group is applied; a nonzero value
                        // stops after the first group.
                        if (num != 0) {
                            return;
                        }
                    }
                    if (num == 0) {
                        return;
                    }
                }
            }

            try {
                StringBuilder sb = new StringBuilder();

                // Reached when the file is missing or exists but isn't readable; only the second
                // case adds the file name to the message.
                if (expPath.exists()) {
                    sb.append(strings[14]).append(expPath.getName())
                            .append(strings[12]);
                }
                sb.append(strings[13]).append(expPath)
                        .append(strings[11]);

                LOG.info(sb.toString());

                // An empty change map starts the mask from no exposure when no stored data could
                // be used.
                contentMask.applyChanges(Collections.emptyMap());
            } catch (Exception e) {
                // Wraps logging or change failures so makeSystem reports them as an illegal state
                // with table entry 10 as the message.
                throw new IllegalStateException(strings[10], e);
            }
        }
    }

    /**
     * Whether restart exposure files are supported by the <code>Exam</code>.
     * Subclasses should override and return <code>true</code> if per-restart
     * exposure is supported.
     * Default implementation returns <code>false.</code>
     *
     * @return <code>false</code>.
     */
    protected boolean isRestartExposureFileSupported() {
        // Decides in initializeRestartExposureFile whether the restart file is read at all, and
        // guards getRestartExposureFilePath.
        return false;
    }

    /**
     * Whether this initializer boots a simulation system. Subclasses that initialize simulation
     * systems should override and return <code>true</code>.
     *
     * @return <code>false</code>.
     */
    protected boolean isSimulation() {
        // When true, registerBeanDefinitions also registers the immutable simulator system
        // definition.
        return false;
    }

    /**
     * Reads a class name from a property resource and builds an instance of it: a missing property
     * gives null, an empty one throws, an unknown class or a failing constructor are wrapped in
     * ResourceRetrievalException.
     */
    private static Object makeComponent(ResourceContainer resourceContainer,
                                        String propertyBundleKey, String componentPropertyKey,
                                        Class[] constructorTypes, Object[] constructorArgs)
            throws ResourceRetrievalException {
        final String componentPropertyValue = resourceContainer.getPropertyResource(propertyBundleKey,
                                                                                    componentPropertyKey);
        if (componentPropertyValue != null) {
            if (componentPropertyValue.length() == 0) {
                throw new ResourceRetrievalException(strings[33] + propertyBundleKey + strings[31] + componentPropertyKey
                        + "");
            }

            try {
                final Class componentClass = Class.forName(componentPropertyValue);

                if (componentClass == null) {
                    return null;
                }
                try {
                    // getConstructor only finds a public constructor whose parameter types equal
                    // constructorTypes exactly; any failure here, including one thrown by the
                    // constructor itself, is wrapped.
                    return componentClass.getConstructor(constructorTypes)
                                         .newInstance(constructorArgs);
                } catch (Exception ex) {
                    throw new ResourceRetrievalException(strings[32], ex);
                }
            } catch (ClassNotFoundException ex) {
                throw new ResourceRetrievalException(strings[30] + componentPropertyValue + "", ex);
            }
        } else {
            return null;
        }
    }

    /**
     * Generates the <code>DeliveryConfiguration</code> that can be used to override
     * default delivery behaviors.
     *
     * @return an instance of <code>DeliveryConfiguration</code>; default is <code>StubbedDeliveryConfiguration</code>
     */
    protected DeliveryConfiguration makeDeliveryConfiguration() {
       // Registered as a ready singleton, so the returned object is used as is and never
       // configured by Spring.
       return new StubbedDeliveryConfiguration();
    }

    /**
     * Must run before makeSystem, because the value is read while the UI controller definition is
     * built.
     */
    public void setDisplayAdaptorID(String displayAdaptorID) {
        this.displayAdaptorID = displayAdaptorID;
    }

    /**
     * Subclasses may override this to provide files with masking data.
     *
     * @return Set of files with masking information. default is empty.
     */
    protected Set<File> makeMaskFiles() {
        // Read once through getMaskFilePaths; each file is then parsed by populateContentMask.
        return Collections.emptySet();
    }

    /**
     * Makes a new <code>File</code> that represents the path for restart exposure.
     * Subclasses must override in order to allow restart exposure.
     *
     * @return the <code>File</code>.
     */
    protected File makeRestartExposureFilePath() {
        // Only reached when isRestartExposureFileSupported returns true, so the two must be
        // overridden together.
        throw new UnsupportedOperationException(strings[9] + getClass().getName() + '.');
    }

    /**
     * Make a <CODE>ShutdownListener</CODE> to support the initializer.
     * Default is a <CODE>StubbedShutdownListener</CODE>.
     *
     * @return The <CODE>ShutdownListener</CODE>.
     */
    protected ShutdownListener makeShutdownListener() {
        // Registered as a singleton during registration, so the driver receives this exact
        // instance.
        return new StubbedShutdownListener();
    }

    /**
     * The order matters: definitions are registered, then restart groups are applied, then mask
     * file groups are added, and only then is the context refreshed. GenericApplicationContext
     * allows a single refresh, so this can succeed at most once per initializer, and run calls it
     * as well.
     */
    @Override
    public final SimulatedSystem makeSystem() {
        // Logs the environment version and system information before any bean is defined.
        LOG.info(strings[4] + Environment.getVersion() + "");
        SystemInformation.logSystemInfo();

        registerBeanDefinitions();
        initializeRestartExposureFile();
        populateContentMask();

        context.refresh();

        // The driver bean is defined by defineDriver, so the cast holds unless reviseBeanRegistry
        // replaces that definition with another type.
        return (SimulatedSystem) context.getBean(BeanType.DRIVER.getName());
    }

    /**
     * Spring calls this as the UI controller factory. If the property is absent the component is
     * null, and with no font sizes that null is returned; with font sizes it fails validation.
     * Every exception is rethrown as IllegalStateException.
     */
    public static UiController makeUIController(ResourceContainer resourceContainer,
                                                ComponentProvider componentProvider,
                                                Map<String, Integer> fontSizes,
                                                LookAndFeelController lafController,
                                                String displayAdaptor) {
        try {
            UiController result = (UiController)
            makeComponent(resourceContainer, strings[28], strings[29], UiController.CONSTRUCTOR_TYPES,
                    new Object[]{resourceContainer, componentProvider, lafController});

            // The display adaptor is set on the look-and-feel controller, not on the new UI
            // controller.
            if (displayAdaptor != null) {
                lafController.setDisplayAdaptor(displayAdaptor);
            }

            // Null or empty maps skip zoom handling, which is what the empty map from
            // defineUIController produces.
            if (fontSizes != null && !fontSizes.isEmpty()) {
                ZoomFactor[] zoomFactors = makeZoomFactors(fontSizes, result);
                result.getFontCatalog().applyZoomFactors(zoomFactors);
            }

            return result;
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Scales each named size against the message font at 96 DPI. For example, if the adjusted size
     * for 18 is 24 and the default is 16, that entry gets a factor of 1.5.
     */
    private static ZoomFactor[] makeZoomFactors(Map<String, Integer> fontSizes, UiController uiController) {
        int num = BeanType.flowFlag;
        Validator.notNull(strings[6], fontSizes);
        Validator.notNull(strings[7], uiController);

        List<ZoomFactor> zoomFactors = new ArrayList<ZoomFactor>(fontSizes.entrySet().size());


        double defaultSize = uiController.getFontCatalog()
                                         .getFont(LookAndFeelController.FontCategory.MESSAGE, 96)
                                         .getSize();
        for (Map.Entry<String, Integer> fontAndSizeEntry : fontSizes.entrySet()) {
            // Unboxing throws NullPointerException if any entry maps to a null size.
            int size = fontAndSizeEntry.getValue();
            ZoomFactor factor = getZoomFactorFromFontSize(fontAndSizeEntry.getKey(), size, defaultSize);

            // With BeanType.flowFlag at zero every entry is converted; a nonzero value stops
            // before adding the first one.
            if (num != 0) {
                break;
            }
            zoomFactors.add(factor);
        }

        return zoomFactors.toArray(new ZoomFactor[zoomFactors.size()]);
    }

    /**
     * Both sizes are at 96 DPI, so the factor is a pure ratio; a default size of zero would make
     * it infinite.
     */
    private static ZoomFactor getZoomFactorFromFontSize(String name, int size, double defaultSize) {
        // i.e. ((true font size for size) / (true font size for default size))
        double factor = UserInterfaceUtilities.getDPIAdjustedFontSize(size, 96) / defaultSize;

        return new ZoomFactor(name, factor);
    }

    /**
     * Runs after initializeRestartExposureFile, so mask file groups are added with addGroup on top
     * of any restart groups applied with applyGroup.
     */
    private void populateContentMask() {
        int num = BeanType.flowFlag;
        EligibilityChanges contentMask = (EligibilityChanges) context.getBean(BeanType.CONTENT_MASK.getName());
        EligibilityGroupSerializer eligibilityGroupSerializer = (EligibilityGroupSerializer)
                context.getBean(BeanType.CONTENT_MASK_SERIALIZER.getName());

        // Iterates the copy from getMaskFilePaths, which creates the cached set on first use.
        for (File filePath : getMaskFilePaths()) {
            for (EligibilityGroup group : eligibilityGroupSerializer.readGroups(filePath)) {
                contentMask.addGroup(group);
                // With BeanType.flowFlag at zero all files and all groups are read; a nonzero
                // value stops after the first group of the first file.
                if (num != 0) {
                    break;
                }
            }

            if (num != 0) {
                return;
            }
        }
    }

    /**
     * Register all the bean definitions specific to this initializer
     * with the <CODE>ApplicationContext</CODE>.
     */
    protected final void registerBeanDefinitions() {
        // Registration order only matters for singletons and hooks, since references resolve at
        // refresh; BeansException is wrapped, but exceptions from the hooks themselves, such as
        // UnsupportedOperationException from defineExamStore, pass through unchanged.
        try {
            DefaultListableBeanFactory factory = context.getDefaultListableBeanFactory();
            factory.registerBeanDefinition(BeanType.ASSESSMENT.getName(),
                                           defineRuntimeAssessment());
            factory.registerBeanDefinition(BeanType.ADMINISTRATOR.getName(),
                                           defineAdministrator());
            factory.registerBeanDefinition(BeanType.CENTER.getName(),
                                           defineCenterInformation());
            // getShutdownListener caches its result, so both calls return the same listener.
            if (getShutdownListener() != null) {
                factory.registerSingleton(BeanType.SHUTDOWN_LISTENER.getName(),
                                          getShutdownListener());
            }
            // Ready-made objects are registered as singletons rather than definitions, so Spring
            // uses them as given.
            factory.registerSingleton(BeanType.OPERATING_MODE.getName(), getOperatingMode());
            factory.registerBeanDefinition(BeanType.DELIVERY.getName(), defineDeliveryInformation());
            factory.registerBeanDefinition(BeanType.DELIVERY_STATE_MACHINE_PROGRAMMER.getName(),
                                           defineDeliveryStateMachineProgrammer());
            factory.registerBeanDefinition(BeanType.DRIVER.getName(), defineDriver());
            factory.registerBeanDefinition(BeanType.DRIVER_SCRIPT.getName(), defineDriverScript());
            factory.registerBeanDefinition(BeanType.EXAM.getName(), defineExamInformation());
            factory.registerBeanDefinition(BeanType.EXAM_STORE.getName(), defineExamStore());
            factory.registerBeanDefinition(BeanType.HISTORY_RECORDER.getName(), defineHistoryRecorder());
            factory.registerBeanDefinition(BeanType.INSTALLATION.getName(), defineInstallation());
            factory.registerBeanDefinition(BeanType.NAVIGATION_STATE_MACHINE_PROGRAMMER.getName(),
                                           defineNavigationStateMachineProgrammer());
            factory.registerBeanDefinition(BeanType.RESULT_WRITER.getName(), defineResultWriter());
            factory.registerBeanDefinition(BeanType.TRANSACTIONAL_SYSTEM.getName(), defineTransactionalSystem());
            factory.registerBeanDefinition(BeanType.TRANSACTION_LOG.getName(), defineTransactionLog());
            factory.registerBeanDefinition(BeanType.UI_CONTROLLER.getName(), defineUIController());
            factory.registerBeanDefinition(BeanType.USER.getName(), defineUser());
            factory.registerSingleton(BeanType.SOURCE_TO_VERSION.getName(), getSourceToVersion());
            factory.registerSingleton(BeanType.DELIVERY_CONFIGURATION.getName(), makeDeliveryConfiguration());
            factory.registerBeanDefinition(BeanType.SECTION_BREAK.getName(), defineSectionBreak());
            factory.registerBeanDefinition(BeanType.PORT_NUMBER_PROVIDER.getName(), definePortNumberProvider());
            factory.registerBeanDefinition(BeanType.DELIVERY_RECORDER.getName(), defineDeliveryRecorder());
            factory.registerBeanDefinition(BeanType.DELIVERY_LOG_WRITER.getName(), defineDeliveryLogWriter());

            // Only simulation initializers register this definition, so
            // defineImmutableSimulatorSystem is never called otherwise.
            if (isSimulation()) {
                factory.registerBeanDefinition(BeanType.IMMUTABLE_SIMULATOR_SYSTEM.getName(), defineImmutableSimulatorSystem());
            }

            // Called last so an override sees, and can replace, every definition registered above.
            reviseBeanRegistry(factory);
        } catch (BeansException ex) {
            throw new IllegalStateException(strings[27], ex);
        }
    }

    /**
     * Toss the <CODE>GenericApplicationContext</CODE> used to facilitate
     * Spring-defined dependency injection. Subclasses should override, call
     * this method, and then toss/reset any items necessary to permit
     * garbage collection.
     * Default implementation destroys and nulls out the underlying
     * <CODE>ApplicationContext</CODE>.
     */
    protected void release() {
        // After this the context field is null, so makeSystem, getBean and the other context users
        // fail; subclasses that override should still call this.
        context.destroy();
        context = null;
    }

    /**
     * Gives subclasses the opportunity to revise the bean registry after all
     * bean definitions of this initializer have been registered. The default
     * implementation logs the recommendations of the recommendation calculator.
     *
     * @param registry the bean registry
     */
    protected void reviseBeanRegistry(BeanDefinitionRegistry registry) {
        // The calculator bean must come from the XML configuration; fetching it here creates it
        // before refresh. An override that doesn't call this skips the log line.
        RecommendationCalculator CalcRecommendations =
                (RecommendationCalculator) getBean(BeanType.CALC_RECOMMENDATIONS);

        LOG.info(strings[0] + CalcRecommendations.getRecommendations());
    }

    protected void reviseXMLBeans(String path) {
        int num = BeanType.flowFlag;
        // Loads definitions from a classpath resource into a separate factory, then copies each
        // into the context under the same name.
        BeanDefinitionRegistry beanFactory = new XmlBeanFactory(new ClassPathResource(path));

        for (String beanName : beanFactory.getBeanDefinitionNames()) {
            context.registerBeanDefinition(beanName, beanFactory.getBeanDefinition(beanName));
            // With BeanType.flowFlag at zero every definition is copied; a nonzero value stops
            // after the first one.
            if (num != 0) {
                break;
            }
        }
    }

    /**
     * Builds the system and starts it.
     */
    @Override
    public void run() {
        // Because makeSystem refreshes the context, run can't follow an earlier makeSystem call on
        // the same instance.
        makeSystem().start(false);
    }

    // Reverses the single-character scrambling of the string table.
    private static char[] xorToChars(String input) {
        // Only one-character input is changed; longer or empty input comes back as its plain char
        // array.
        char[] c = input.toCharArray();
        if (c.length == 1) {
            c[0] ^= 0x5d;
        }
        return c;
    }

    // Reverses the repeating five-key XOR of the string table.
    private static String decodeString(char[] chars) {
        // Each character is XORed with one of five keys picked by its position modulo 5, so the
        // same key repeats every five characters; XORing again with the same keys restores the
        // input.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interned so equal decoded entries share one String instance.
        return new String(chars).intern();
    }
}
