/*
 * Carries one simulation run of a model within a project through bean registration, execution and
 * progress reporting. The caller must invoke registerBeans to add the simulator's bean definitions
 * to a registry, then setBeanFactory, before execute, because every bean lookup throws
 * IllegalStateException while the factory is unset. execute builds and starts a simulated system,
 * wires a critical-failure handler, script interpreter and result writer taken from that factory,
 * and publishes a started event and then a success event through the initializer. The message list
 * passed to the constructor is shared: logMessage appends to it and every progress event carries
 * it.
 */
package vue.exam.simulator;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.util.Validator;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConstructorArgumentValues;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.RootBeanDefinition;

import vue.exam.driver.SimulatedSystem;
import vue.exam.driver.info.ExamInfo;
import vue.exam.driver.init.BeanType;
import vue.exam.driver.init.StubbedStartupListener;
import vue.exam.core.script.ScriptInterpreter;
import vue.exam.simulator.SimulatorEventListener.SimulatorProgressEvent;
import vue.exam.simulator.model.ModelConfig;
import vue.exam.simulator.model.SimulationProject;
import vue.exam.simulator.model.SimulatorLoggingLevel;

/**
 * Default implementation of the Simulation interface. This class is
 * responsible for managing the state of a single simulation run.
 */
public final class SimulationRun implements Simulation {
    /**
     * Run name; it feeds the output and result file paths and the text returned by getDescription.
     */
    private final String name;

    /**
     * Null until setBeanFactory is called; lookupBean refuses to work without it.
     */
    private SecondaryBeanFactory beanFactory;

    /**
     * Compared with runIndex in isLastRun; only the run where they match writes results.
     */
    private final int lastRunIndex;
    /**
     * Passed to the model to name output and result files and reported in progress events.
     */
    private final int iterationCount;
    /**
     * Compared with runIndex in isComplete, which picks the final progress state and enables
     * clean-up.
     */
    private final int totalRuns;
    private final ModelConfig model;

    /** index of this run out of all runs */
    private final int runIndex;

    /**
     * Serves as both the result settings and the source set, and supplies the repository file and
     * the strict flag that enables reports.
     */
    private final SimulationProject resultSettings;
    /**
     * The caller's list is stored as given, so lines added by logMessage are visible to the caller
     * and to every progress event.
     */
    private List<String> messages;
    /**
     * Null until selectAssessment is called; getAssessmentName then falls back to the model's own
     * assessment.
     */
    private String assessmentName;

    /**
     * Creates a run of the given model within the given project.
     */
    public SimulationRun(SimulationProject resultSettings, ModelConfig model,
            List<String> messages, int iterations, int totalRuns, String name,
            int runIndex, int lastRunIndex) {
        // Each argument is checked with its own message from strings before any field is assigned.
        Validator.notNull(strings[12], resultSettings);
        Validator.notNull(strings[14], model);
        Validator.notNull(strings[13], messages);
        Validator.notNull(strings[11], iterations);
        Validator.notNull(strings[10], totalRuns);
        Validator.notNull(strings[9], name);

        this.resultSettings = resultSettings;
        this.model = model;
        this.messages = messages;

        this.iterationCount = iterations;
        this.totalRuns = totalRuns;
        this.name = name;
        this.runIndex = runIndex;
        this.lastRunIndex = lastRunIndex;
    }

    @Override
    public void execute(SimulatorInitializer initializer,
            List<String> snapshot) {
        // The started event reports the model size as its count, while the success event below
        // reports 1.
        initializer.publishProgress(new SimulatorProgressEvent(this, snapshot,
                messages,
                SimulatorProgressEvent.SimulationState.STARTED,
                iterationCount,
                getModelSize()));

        // Declared outside the try so the finally block can release it even when startup fails.
        ScriptInterpreter scripter = null;
        try {
            // The system is configured and a startup listener added before start, so the listener
            // is in place when startup runs.
            SimulatedSystem system = initializer.makeSystem();
            system.setWaitForShutdown(false);
            system.addStartupListener(new StubbedStartupListener());

            // The handler gets the system before start so it can record failures that happen
            // during start.
            CriticalFailureHandler criticalFailureHandler = (CriticalFailureHandler) lookupBean(
                    BeanType.CRITICAL_FAILURE_HANDLER);
            criticalFailureHandler.setSystem(system);

            // GROOVY_INTERPRETER is registered with prototype scope in registerBeans, so this
            // lookup makes a new interpreter that this run alone must release.
            scripter = (ScriptInterpreter) lookupBean(
                    BeanType.GROOVY_INTERPRETER);

            // The writer receives its simulator system and startup file before the system starts;
            // the startup file is built from the project's repository file and the exam bean.
            ResultWriter writer = (ResultWriter) lookupBean(
                    BeanType.RESULT_WRITER);
            writer.setSimulatorSystem((SimulatorSystem) lookupBean(
                    BeanType.IMMUTABLE_SIMULATOR_SYSTEM));
            writer.setStartupFile(ResultWriter.makeStartupFile(
                    resultSettings.getRepositoryFile(), (ExamInfo) lookupBean(BeanType.EXAM)));

            system.start(false);

            // A recorded failure aborts the run here, skipping result writing and the success
            // event; the finally block still releases the interpreter.
            if (criticalFailureHandler.hasFailed()) {
                throw new IllegalStateException(strings[1]);
            }

            // Only the run whose index equals lastRunIndex writes results, so earlier runs only
            // execute.
            if (isLastRun()) {
                writer.writeResults(getResultSettings());
            }

            // With totalRuns 3, run 3 reports ALL_COMPLETED_SUCCESSFULLY and runs 1 and 2 report
            // COMPLETED_SUCCESSFULLY.
            initializer.publishProgress(new SimulatorProgressEvent(this,
                    snapshot, messages,
                    (isComplete())
                            ? SimulatorProgressEvent.SimulationState.ALL_COMPLETED_SUCCESSFULLY
                            : SimulatorProgressEvent.SimulationState.COMPLETED_SUCCESSFULLY,
                    iterationCount, 1));
        } finally {
            if (scripter != null) {
                scripter.release();
            }
        }
    }

    @Override
    public String describe(int runIndex, int count) {
        // Built from the arguments, not from this run's own index and count, with fixed text from
        // strings around each number.
        return new StringBuilder().append(strings[3]).append(runIndex)
                .append(strings[2]).append(count).append(strings[4])
                .toString();
    }

    /**
     * Creates the bean registered under the type's name; for prototype-scoped types each call
     * yields a new instance.
     */
    private Object lookupBean(BeanType beanType) {
        if (beanFactory == null) {
            throw new IllegalStateException(strings[15]);
        }

        if (beanType == null) {
            throw new IllegalArgumentException(strings[16]);
        }

        return beanFactory.create(beanType.getName());
    }

    @Override
    public String getName() { return name; }

    @Override
    public int getIterations() { return iterationCount; }

    @Override
    public String getDescription() {
        // Joins the model name and the run name with a fixed separator and closes with a
        // parenthesis.
        return new StringBuilder().append(getModelName()).append(strings[8])
                .append(getName()).append(')').toString();
    }

    /**
     * The model derives the file from this run's name and iteration count.
     */
    @Override
    public File getOutputFile() { return model.getOutputFile(name, getIterations()); }

    @Override
    public SimulatorLoggingLevel getLoggingLevel() { return model.getLoggingLevel(); }

    @Override
    public String getModelName() { return model.getName(); }

    @Override
    public File getLogFile() { return getModel().getLogFile(); }

    public ModelConfig getModel() { return model; }

    @Override
    public int getRunIndex() { return runIndex; }

    @Override
    public int getRunCount() { return totalRuns; }

    @Override
    public String getAssessmentName() {
        // An assessment chosen through selectAssessment takes precedence over the model's.
        return assessmentName != null ? assessmentName : model.getAssessmentName();
    }

    @Override
    public void selectAssessment(String name) { assessmentName = name; }

    @Override
    public SimulationPlan getSourceSet() { return resultSettings; }

    /** A simulated candidate clicks no profile. */
    @Override
    public boolean isProfileClickedOptional() { return true; }

    /**
     * Supported exactly when the model names an exposure file.
     */
    @Override
    public boolean isRestartExposureFileSupported() { return getRestartExposureFilePath() != null; }

    @Override
    public File getRestartExposureFilePath() { return model.getExposureFile(); }

    @Override
    public Set<File> getMaskFiles() {
        // Holds at most the model's input file; empty when the model has none.
        Set<File> files = new HashSet<File>(1);
        if (model.getInputFile() != null) {
            files.add(model.getInputFile());
        }
        return files;
    }

    /** The simulator shuts down after the last of all runs. */
    @Override
    public boolean isCleanUpEnabled() { return isComplete(); }

    @Override
    public SimulationProject getResultSettings() { return resultSettings; }

    @Override
    public int getModelSize() { return model.getSize(); }

    /**
     * Returns true if this is the last run of the list of runs.
     *
     * @return true if this is the last run to complete
     */
    public boolean isLastRun() { return runIndex == lastRunIndex; }

    /**
     * Returns true if this is the first run of the list of runs.
     *
     * @return true if this is the first run to complete
     */
    public boolean isFirstRun() { return runIndex == 1; }

    /**
     * Differs from isLastRun: this compares with totalRuns, while isLastRun compares with
     * lastRunIndex.
     */
    @Override
    public boolean isComplete() { return runIndex == totalRuns; }

    @Override
    public boolean isReportEnabled() {
        // Reports follow the project's strict setting, not the model's.
        return getResultSettings().isStrict();
    }

    @Override
    public boolean isDumpEnabled() { return getModel().isDumpEnabled(); }

    @Override
    public void logMessage(String message) {

        // The message is framed by fixed text from strings around the model name and iteration
        // count.
        messages.add(
                new StringBuilder().append(message).append(strings[7])
                        .append(getModelName()).append(strings[6])
                        .append(getIterations()).append(strings[5])
                        .toString());
    }

    @Override
    public Set<File> getFiles() {
        // Holds the input file when present plus the log file when dumping is on; since it is a
        // set, identical files appear only once.
        Set<File> files = new HashSet<File>(2);
        if (getModel().getInputFile() != null) {
            files.add(getModel().getInputFile());
        }
        if (isDumpEnabled()) {
            files.add(getModel().getLogFile());
        }
        return files;
    }

    /**
     * Allows simulation to initialize its programmatic configuration.
     *
     * @param registry
     *            The BeanDefinitionRegistry to be used by the secondary bean
     *            factory
     */
    @Override
    public void registerBeans(BeanDefinitionRegistry registry) {
        // the simulator's own beans: its factory over this registry, a script interpreter over the
        // simulated system, and its result writer in place of the delivery's
        ConstructorArgumentValues factoryArgs = new ConstructorArgumentValues();
        // The registry itself is the constructor argument, so the factory built under
        // SIMULATOR_FACTORY works over the same definitions registered here.
        factoryArgs.addGenericArgumentValue(registry);
        registry.registerBeanDefinition(BeanType.SIMULATOR_FACTORY.getName(),
                new RootBeanDefinition(SecondaryBeanFactory.class, factoryArgs, null));
        ConstructorArgumentValues scripterArgs = new ConstructorArgumentValues();
        // The reference is resolved by bean name when each interpreter is created, so the system
        // bean must be resolvable by then.
        scripterArgs.addGenericArgumentValue(new RuntimeBeanReference(BeanType.IMMUTABLE_SIMULATOR_SYSTEM.getName()));
        RootBeanDefinition scripter = new RootBeanDefinition(ScriptInterpreter.class, scripterArgs, null);
        // Prototype scope makes every lookup create a new interpreter, which is why execute
        // releases the one it obtains.
        scripter.setScope(RootBeanDefinition.SCOPE_PROTOTYPE);
        registry.registerBeanDefinition(BeanType.GROOVY_INTERPRETER.getName(), scripter);
        // Registered with no constructor arguments; execute sets its system and startup file after
        // looking it up.
        registry.registerBeanDefinition(BeanType.RESULT_WRITER.getName(), new RootBeanDefinition(ResultWriter.class));

        // A File bean whose single constructor argument is the absolute path of this run's result
        // file.
        RootBeanDefinition outputFile = new RootBeanDefinition();
        outputFile.setBeanClass(File.class);
        outputFile.setConstructorArgumentValues(
                new ConstructorArgumentValues());

        // Parent directories are created now, at registration, so the result location exists
        // before the run starts.
        File outputDir = getModel().getResultFile(getName(), getIterations());
        if (!outputDir.getParentFile().exists()) {
            outputDir.getParentFile().mkdirs();
        }
        outputFile.getConstructorArgumentValues().addGenericArgumentValue(
                outputDir.getAbsolutePath());
        // Registered under a fixed name taken from strings.
        registry.registerBeanDefinition(strings[0], outputFile);
    }

    @Override
    public void setBeanFactory(SecondaryBeanFactory beanFactory)
            throws BeansException {
        // Must be called before execute, since lookupBean rejects a null factory.
        this.beanFactory = beanFactory;
    }

    /**
     * Counts the total number of runs that will be performed.
     *
     * @throws NullPointerException
     *             if configuration is null.
     */
    public static int countTotal(SimulationPlan plan) {
        // Sums each model's size times the number of runs; models of size 3 and 4 with 2 runs give
        // 3*2 + 4*2 = 14.
        int total = 0;
        for (ModelConfig model : plan.getModels()) {
            total += model.getSize() * plan.getRuns().size();
        }

        return total;
    }

    private static final String[] strings;
    static {
        // Fills all 17 slots in order: each case stores the current result, moves index on, and
        // sets the next input, until case 16 leaves the loop.
        String[] decodedStrings = new String[17];
        {
            String[] target = decodedStrings;
            int index = 0;
            String encoded = "";
            decodeLoop:
            for (;;) {
                // Each entry passes through decodeString before it is stored.
                String plainString = decodeString(encoded);
                switch (index) {
                case 0:
                    target[0] = plainString;
                    target = decodedStrings;
                    index = 1;
                    encoded = "";
                    continue;
                case 1:
                    target[1] = plainString;
                    target = decodedStrings;
                    index = 2;
                    encoded = "";
                    continue;
                case 2:
                    target[2] = plainString;
                    target = decodedStrings;
                    index = 3;
                    encoded = "";
                    continue;
                case 3:
                    target[3] = plainString;
                    target = decodedStrings;
                    index = 4;
                    encoded = "";
                    continue;
                case 4:
                    target[4] = plainString;
                    target = decodedStrings;
                    index = 5;
                    encoded = "";
                    continue;
                case 5:
                    target[5] = plainString;
                    target = decodedStrings;
                    index = 6;
                    encoded = "";
                    continue;
                case 6:
                    target[6] = plainString;
                    target = decodedStrings;
                    index = 7;
                    encoded = "";
                    continue;
                case 7:
                    target[7] = plainString;
                    target = decodedStrings;
                    index = 8;
                    encoded = "";
                    continue;
                case 8:
                    target[8] = plainString;
                    target = decodedStrings;
                    index = 9;
                    encoded = "";
                    continue;
                case 9:
                    target[9] = plainString;
                    target = decodedStrings;
                    index = 10;
                    encoded = "";
                    continue;
                case 10:
                    target[10] = plainString;
                    target = decodedStrings;
                    index = 11;
                    encoded = "";
                    continue;
                case 11:
                    target[11] = plainString;
                    target = decodedStrings;
                    index = 12;
                    encoded = "";
                    continue;
                case 12:
                    target[12] = plainString;
                    target = decodedStrings;
                    index = 13;
                    encoded = "";
                    continue;
                case 13:
                    target[13] = plainString;
                    target = decodedStrings;
                    index = 14;
                    encoded = "";
                    continue;
                case 14:
                    target[14] = plainString;
                    target = decodedStrings;
                    index = 15;
                    encoded = "";
                    continue;
                case 15:
                    target[15] = plainString;
                    target = decodedStrings;
                    index = 16;
                    encoded = "";
                    continue;
                case 16:
                    target[16] = plainString;
                    break decodeLoop;
                }
            }
        }
        // Assigned once, after every slot is filled, for use in messages and descriptions
        // throughout the class.
        strings = decodedStrings;
    }

    // masks every character with a repeating five-value key
    private static String decodeString(String encoded) {
        // Each character is XORed with a mask chosen by its position modulo 5, so positions 2 and
        // 7 share 0x69; XORing with the same mask again restores a character, and interning makes
        // equal results share one instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int charMask;
            switch (i % 5) {
            case 0:
                charMask = 0x3A;
                break;
            case 1:
                charMask = 0x5B;
                break;
            case 2:
                charMask = 0x69;
                break;
            case 3:
                charMask = 0x1C;
                break;
            default:
                charMask = 0x12;
                break;
            }
            chars[i] ^= charMask;
        }
        return new String(chars).intern();
    }
}
