/*
 * Builds and runs one simulated exam delivery. The constructor checks its three collaborators,
 * sets up the log file and a log interceptor, maps each source path to a version number, and fails
 * unless the configured assessment name is in the exam store. The define* overrides and
 * reviseBeanRegistry supply the Spring bean definitions, mostly as constructor arguments that
 * point to other beans by name. After the definitions are in, the simulation is handed the
 * simulator bean factory. run() then executes the simulation, turns any failure into a FAILED
 * progress event, and always releases resources and unregisters the interceptor registered in the
 * constructor.
 */
package vue.exam.simulator;

import com.vue.core.log.LogAdapter;
import com.vue.core.log.LogDispatcher;
import com.vue.core.log.LogInterceptor;
import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.util.Date;
import com.vue.util.Validator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConstructorArgumentValues;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.RootBeanDefinition;

import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.MetadataRecord;
import vue.exam.core.content.MetadataType;
import vue.exam.core.resource.LanguageCode;
import vue.exam.driver.info.ExamInfo;
import vue.exam.driver.info.ExamReviewType;
import vue.exam.driver.init.BaseDeliveryInitializer;
import vue.exam.driver.init.BeanType;
import vue.exam.driver.state.DeliveryStateMachineProgrammer;

final class SimulatorInitializer extends BaseDeliveryInitializer
{

	/**
	 * Set once in the static block and returned as-is by getSpringXMLConfiguration.
	 */
	private static final String[] springConfigFiles;

	/**
	 * The simulation whose settings drive logging, the bean definitions and run().
	 */
	private final Simulation config;

	/**
	 * Supplies the exam store on every call, and receives progress events and shutdown requests.
	 */
	private final SimulatorManager simulatorManager;

	/**
	 * The assessment name with a leading double quote and the suffix strings[5], passed as
	 * ExamInfo argument 1.
	 */
	private final String sourceName;

	final static Category LOG = Logger.getLogger(SimulatorInitializer.class);

	/**
	 * Registered in the constructor and unregistered only in run's finally block.
	 */
	private final LogInterceptor logInterceptor;

	/**
	 * These four maps start empty, and this class never writes to them; the same instances are
	 * given as constructor arguments to CachingExamStore in defineExamStore.
	 */
	private final Map<ContentKey, ContentNode[]> primaryNodes = new HashMap<>();

	private final Map<ContentKey, ContentNode[]> secondaryNodes = new HashMap<>();

	private final Map<MetadataType, Map<ExamStore.ObjectBank, MetadataRecord[]>> metadataRecords = new HashMap<>();

	private final Map<ContentKey, ContentNode> nodesByContentKey = new HashMap<>();

    SimulatorInitializer(final SimulatorManager simulatorManager, final Simulation config,
						final LogDispatcher logDispatcher)
	{
		super();
		// All three arguments are checked before any of them is used, so a null fails here rather
		// than partway through the log setup.
		Validator.notNull(strings[8], simulatorManager);
		Validator.notNull(strings[10], config);
		Validator.notNull(strings[6], logDispatcher);

		this.config = config;
		this.simulatorManager = simulatorManager;

		// Every exception in this block is rethrown wrapped in IllegalStateException, including
		// the one from the assessment-name check, so callers only need to handle that one type.
		try {
			String name = config.getAssessmentName();
			final File logFile = config.getLogFile();
			// The log file's parent directory is created if it is missing, before the file
			// appender is attached to that file.
			if (!logFile.getParentFile().exists()) {
				LOG.info(strings[7] + logFile.getParentFile().getAbsolutePath());
				logFile.getParentFile().mkdirs();
			}
			LogAdapter.reset();
			LogAdapter.addFileAppender(logFile);

			// Apply the configured log level
			Logger.getRootLogger().setLevel(config.getLoggingLevel().getLevel());

			// Intercept all of the log
			logInterceptor	= new LogInterceptor(logDispatcher, false);
			logInterceptor.register();

			// Consists of the description, a separator and the current time, and is both logged
			// and printed to standard output.
			final String message = config.getDescription() + strings[4] + Date.now();

			LOG.info(strings[0] + message);
            System.out.println(message);

			ExamStore examStore = getExamStore();
			// For a common directory /a with source files [x, y], the result is {/a=0, x=1, y=2}.
			final Map<String, Integer> sv = buildSourceVersions(config.getSourceSet().getCommonDirectory().getAbsolutePath(),
					config.getSourceSet().getSourceFiles());
			// Stored as a read-only view, so getSourceToVersion callers cannot change it.
			sourceVersions = Collections.unmodifiableMap(sv);

			// The configured name must be one of the store's assessment names, otherwise
			// construction fails with the formatted message.
			if (!Arrays.asList(examStore.getAssessmentNames()).contains(name)) {
				throw new IllegalStateException(String.format(strings[9], name));
			}
			sourceName = '"' + name + strings[5];
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}

	}

	/**
	 * {@inheritDoc}
     *
	 */
	@Override
	protected BeanDefinition defineDeliveryStateMachineProgrammer()
	{
		// Generic arguments are matched by type, not by position: the guard factory reference, the
		// action factory reference, and the flag.
		ConstructorArgumentValues args = new ConstructorArgumentValues();

		// Inverted on purpose: the profile click is required unless the simulation marks it as
		// optional.
		boolean profileClickedAlways = !config.isProfileClickedOptional();
		args.addGenericArgumentValue(new RuntimeBeanReference(BeanType.GUARD_FACTORY.getName()));
		args.addGenericArgumentValue(new RuntimeBeanReference(BeanType.ACTION_FACTORY.getName()));
		args.addGenericArgumentValue(profileClickedAlways);

		return new RootBeanDefinition(DeliveryStateMachineProgrammer.class, args, null);
	}

	/**
	 * {@inheritDoc}
     *
	 */
	@Override
	protected BeanDefinition defineExamInformation()
	{
		// Indexes 0 to 10 follow the ExamInfo constructor parameters; only the assessment name and
		// sourceName come from this run, and the rest are fixed.
		ConstructorArgumentValues args = new ConstructorArgumentValues();

		args.addIndexedArgumentValue(0, config.getAssessmentName());
		args.addIndexedArgumentValue(1,	sourceName);
		args.addIndexedArgumentValue(2,	strings[3]);

		args.addIndexedArgumentValue(3, 12345);
		args.addIndexedArgumentValue(4, 7654321);
		args.addIndexedArgumentValue(5, 0);
		args.addIndexedArgumentValue(6,	"");
		args.addIndexedArgumentValue(7,	ExamReviewType.NOT_DEFINED);
		args.addIndexedArgumentValue(8,	strings[2]);

		args.addIndexedArgumentValue(9,	LanguageCode.ENGLISH_US);
		args.addIndexedArgumentValue(10,	0);

		return new RootBeanDefinition(ExamInfo.class, args, null);
	}

	/**
	 * {@inheritDoc}
     *
	 */
	@Override
	protected BeanDefinition defineExamStore()
	{
		// The live store from the manager, plus the four cache maps held by this initializer.
		ConstructorArgumentValues args = new ConstructorArgumentValues();

        args.addGenericArgumentValue(this.getExamStore());
		args.addGenericArgumentValue(nodesByContentKey);
		args.addGenericArgumentValue(primaryNodes);
		args.addGenericArgumentValue(secondaryNodes);
		args.addGenericArgumentValue(metadataRecords);

		return new RootBeanDefinition(CachingExamStore.class, args, null);
	}

	/**
	 * {@inheritDoc}
     *
	 */
	@Override
	protected BeanDefinition defineImmutableSimulatorSystem()
	{
		// Indexes 0 to 14 must match the SimulatorSystemImpl constructor parameters in order: the
		// config object itself, then bean references that Spring resolves when it creates the
		// bean; reordering either side misassigns arguments.
		ConstructorArgumentValues args = new ConstructorArgumentValues();

		args.addIndexedArgumentValue(0, config);
		args.addIndexedArgumentValue(1, new RuntimeBeanReference(BeanType.ASSESSMENT.getName()));
		args.addIndexedArgumentValue(2, new RuntimeBeanReference(BeanType.RESOURCE_CONTAINER.getName()));
		args.addIndexedArgumentValue(3, new RuntimeBeanReference(BeanType.CENTER.getName()));
		args.addIndexedArgumentValue(4, new RuntimeBeanReference(BeanType.DELIVERY.getName()));
		args.addIndexedArgumentValue(5, new RuntimeBeanReference(BeanType.EXAM_STORE.getName()));
		args.addIndexedArgumentValue(6, new RuntimeBeanReference(BeanType.USER.getName()));
		args.addIndexedArgumentValue(7, new RuntimeBeanReference(BeanType.INSTALLATION.getName()));
		args.addIndexedArgumentValue(8, new RuntimeBeanReference(BeanType.DRIVER_SCRIPT.getName()));
		args.addIndexedArgumentValue(9, new RuntimeBeanReference(BeanType.SEQUENCER_STACK.getName()));
		args.addIndexedArgumentValue(10, new RuntimeBeanReference(BeanType.DELIVERY_STATE_MACHINE.getName()));
		args.addIndexedArgumentValue(11, new RuntimeBeanReference(BeanType.ORDERING_BEAN_FACTORY.getName()));
		args.addIndexedArgumentValue(12, new RuntimeBeanReference(BeanType.EVALUATION_ENGINE_FACTORY.getName()));
		args.addIndexedArgumentValue(13, new RuntimeBeanReference(BeanType.ADMINISTRATOR.getName()));
		args.addIndexedArgumentValue(14, new RuntimeBeanReference(BeanType.LOOK_AND_FEEL_CONTROLLER.getName()));

		return new RootBeanDefinition(SimulatorSystemImpl.class, args, null);
	}

    /**
     * Lets outside callers fetch a registered bean by its BeanType.
     */
    public Object lookupBean(BeanType type)
    {
        return this.getBean(type);
    }

    /**
     * Asked of the manager on each call; nothing is cached here.
     */
    public ExamStore getExamStore()
    {
        return simulatorManager.getExamStore();
    }

	private final Map<String, Integer> sourceVersions;

	@Override
	protected Map<String, Integer> getSourceToVersion()
	{
		return sourceVersions;
	}

	/**
	 * {@inheritDoc}
     *
	 */
	@Override
	protected String[] getSpringXMLConfiguration()
	{
		return springConfigFiles;
	}

	/**
	 * Maps the common path to version 0 and each source file to its position, starting at 1.
	 */
	private static Map<String, Integer> buildSourceVersions(final String commonPath, final List<File> list)
	{
		Map<String, Integer> versions = new HashMap<>();
		versions.put(commonPath, 0);
		for (int i = 0; i < list.size(); i++) {
			// Paths are keys, so a duplicate path keeps the later index; a source file equal to
			// the common path would overwrite its 0.
			versions.put(list.get(i).getAbsolutePath(), i + 1);
		}
		return versions;
	}

	/**
	 * {@inheritDoc}
     *
	 */
	@Override
	protected boolean isRestartExposureFileSupported()
	{
		return config.isRestartExposureFileSupported();
	}

	/**
	 * {@inheritDoc}
     *
	 */
	@Override
	protected boolean isSimulation()
	{
		// Always true for this initializer.
		return true;
	}

	/**
	 * {@inheritDoc}
     *
	 */
	@Override
	protected Set<File> makeMaskFiles()
	{
		return config.getMaskFiles();
	}

	/**
	 * {@inheritDoc}
     *
	 */
	@Override
	protected File makeRestartExposureFilePath()
	{
		return config.getRestartExposureFilePath();
	}

    /**
     * Publish the given progress event
     * @param event The progress event
     */
	public void publishProgress(final SimulatorEventListener.SimulatorProgressEvent event)
	{
		simulatorManager.publishProgress(event);
	}

    /**
     * Register the bean definition.
     */
	public void registerBeans()
	{
		// Public entry point for bean registration, which delegates to the base class.
		super.registerBeanDefinitions();
	}

	@Override
	protected void reviseBeanRegistry(final BeanDefinitionRegistry registry)
	{
		// Base revisions come first, so the registrations below are added after them.
		super.reviseBeanRegistry(registry);

		// Add critical failure handler for simulation.
		RootBeanDefinition criticalFailureHandlerBean = new RootBeanDefinition(CriticalFailureHandler.class);
		// Registered before the simulation's own registrations, which follow next.
		registry.registerBeanDefinition(BeanType.CRITICAL_FAILURE_HANDLER.getName(), criticalFailureHandlerBean);

		// Give the simulation a chance to make any necessary overrides first
		config.registerBeans(registry);

		// Then add XML based definitions
		reviseXMLBeans(vue.exam.simulator.SimulatorInitializer.configKey);

		// Runs last, after every definition is in place; throws ClassCastException if the
		// simulator factory bean is not a SecondaryBeanFactory.
		config.setBeanFactory((SecondaryBeanFactory)getBean(BeanType.SIMULATOR_FACTORY));
	}

    /**
     * Runs the simulation.
     */
	@Override
	public void run()
	{
		// Filled by config.execute, and on failure sent inside the FAILED progress event.
		List<String> alerts = new ArrayList<>();
		try {
			config.execute(this, alerts);
			// On success, the manager is shut down and logging reset only if clean-up is enabled;
			// on failure, shutdown always happens.
			if (config.isCleanUpEnabled()) {
				simulatorManager.shutdown();
				LogAdapter.reset();
			}
		} catch (Exception ex) {
			// If the exception has no message, string concatenation adds the text "null".
			final String message = strings[1] + ex.getMessage();
			alerts.add(message);
			// Carries the config, the collected alerts, an empty second list, the FAILED state,
			// and this run's index and count.
			publishProgress(new SimulatorEventListener.SimulatorProgressEvent(config, alerts, new ArrayList<>(),
					SimulatorEventListener.SimulatorProgressEvent.SimulationState.FAILED, config.getRunIndex(), config.getRunCount()));

			LOG.error(strings[0] + ex.getMessage());
			simulatorManager.shutdown();
			// The failure is rethrown after it is reported, so callers still see it.
			throw new IllegalStateException(ex);
		} finally {
			// Runs on both success and failure: releases resources, removes the log interceptor,
			// and requests garbage collection.
			release();
			logInterceptor.unregister();
			System.gc();
		}
	}

	static final String[] emptyStrings = new String[0];
	/**
	 * Passed to reviseXMLBeans as the key for the XML bean definitions.
	 */
	private static final String configKey;
	/**
	 * Message texts looked up by position throughout this class.
	 */
	private static final String[] strings;

	static {
		configKey = decode(toChars(""));
		strings = new String[] {
				decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
				decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
				decode(toChars("")), decode(toChars("")), decode(toChars(""))
		};
		springConfigFiles = new String[] { decode(toChars("")) };
	}

	/**
	 * Single-character literals carry an additional mask that is removed here.
	 */
	private static char[] toChars(final String encoded)
	{
		// Only a one-character input gets the extra XOR with 0xa before decode; longer inputs pass
		// through unchanged.
		char[] chars = encoded.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0xa;
		}
		return chars;
	}

	/**
	 * Reverses the XOR encoding of the message literals.
	 */
	private static String decode(final char[] chars)
	{
		// Each character is XORed with a key chosen by its index modulo 5, so the key cycle
		// repeats every five characters; because XOR with the same key undoes itself, this
		// restores the text in place in the given array.
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 83;
					break;
				case 1:
					key = 107;
					break;
				case 2:
					key = 100;
					break;
				case 3:
					key = 27;
					break;
				default:
					key = 10;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interned, so equal decoded texts share one String instance.
		return new String(chars).intern();
	}
}
