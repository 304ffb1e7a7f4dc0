package vue.exam.simulator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.beans.factory.config.ConstructorArgumentValues;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.support.GenericApplicationContext;

import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.core.repo.TextExamStore;
import vue.exam.driver.control.providers.LiveTree;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.sequencing.EntryPosition;
import vue.exam.driver.control.sequencing.SequencerAction;
import vue.exam.driver.init.BeanType;
import vue.exam.driver.persistence.AdvanceSequencer;
import vue.exam.driver.persistence.WriteResults;
import vue.exam.simulator.model.EntryParameters;
import vue.exam.simulator.model.ModelConfig;
import vue.exam.simulator.model.ParameterKey;
import vue.exam.simulator.model.SimulationProject;
import vue.exam.simulator.model.SimulationType;

/**
 * The runs of a project built in code (a project file reads as empty: its tag names are hidden strings,
 * SimulationProject.java:756-805), as {@link Simulator} makes them. A run's start stops in the initializer,
 * whose base class asks for a system property of a hidden name (BaseDeliveryInitializer.java:107); each run
 * is driven from just behind that point on the registry of a delivery ({@link LiveTree}).
 */
class SimulatorTest
{
    /** The beans that SimulatorInitializer.defineImmutableSimulatorSystem hands the simulated system, after the run. */
    private static final BeanType[] SYSTEM = { BeanType.ASSESSMENT, BeanType.RESOURCE_CONTAINER, BeanType.CENTER,
            BeanType.DELIVERY, BeanType.EXAM_STORE, BeanType.USER, BeanType.INSTALLATION, BeanType.DRIVER_SCRIPT,
            BeanType.SEQUENCER_STACK, BeanType.DELIVERY_STATE_MACHINE, BeanType.ORDERING_BEAN_FACTORY,
            BeanType.EVALUATION_ENGINE_FACTORY, BeanType.ADMINISTRATOR, BeanType.LOOK_AND_FEEL_CONTROLLER };

    /**
     * JUnit gives each test a fresh directory and deletes it afterwards, so the project, report
     * and run folders never outlive the test.
     */
    @TempDir
    Path dir;

    @Test
    void eachRunOfTwoModelsWritesItsResultAndOutputAndTheReportListsThemAll() throws Exception
    {
        SimulationProject project = new SimulationProject(new MessageBundle(new Properties()));
        project.setProjectFile(dir.resolve("exam.simproj").toFile());
        // A relative path resolves against the working directory, so this test only finds the
        // repository when run from the module root.
        project.setRepositoryFile(new File("src/test/resources/vue/exam/driver/control/providers/delivery.exam")
                .getAbsoluteFile());
        project.setTitle("Exam");
        project.setBaseDirectory(dir.resolve("results").toFile());
        // validate() reports one error for a missing report file and one for a missing keyword, so
        // both are set before the check below.
        project.setReportFile(Files.createFile(dir.resolve("report.txt")).toFile());
        project.addKeyword("first");
        project.addEntry(model(project, "walk-through", 2));
        project.addEntry(model(project, "skip-all", 1));
        assertTrue(project.validate().isEmpty());

        List<SimulationRun> runs = Simulator.plan(project);
        // This manager only shows that a real start stops in the initializer; the runs themselves
        // are driven by hand in simulate.
        SimulatorManager manager = new SimulatorManager(new TextExamStore(project.getRepositoryFile()));
        // ExceptionInInitializerError at the first start in a JVM, NoClassDefFoundError at later ones
        LinkageError stop = assertThrows(LinkageError.class, () -> manager.simulate(runs.get(0)));
        // Checking the cause keeps any other linkage failure from passing the test.
        assertTrue(String.valueOf(stop.getCause()).contains("key can't be empty"));
        manager.shutdown();

        for (SimulationRun run : runs)
        {
            // Each run gets its own folder, named by its run index, so the runs never share a
            // registry's files.
            simulate(run, Files.createDirectory(dir.resolve("run" + run.getRunIndex())).toFile());
            // Clean-up is on for the last run only.
            assertEquals(run == runs.get(runs.size() - 1), run.isCleanUpEnabled(), "the last run ends the simulation");
        }

        List<String> report = Files.readAllLines(project.getReportFile().toPath());
        // The report has one line per run plus two more.
        assertEquals(runs.size() + 2, report.size());
        for (SimulationRun run : runs)
        {
            File result = run.getModel().getResultFile("first", run.getIterations());
            // A report line is tab-separated: model name, keyword, iterations, absolute result
            // path, then "written".
            assertTrue(report.contains(run.getModelName() + "\tfirst\t" + run.getIterations() + '\t'
                    + result.getAbsolutePath() + "\twritten"), result.getPath());
            // The output file holds just the attribute that simulate puts under "iteration".
            assertEquals(Collections.singletonList("iteration=" + run.getIterations()),
                    Files.readAllLines(run.getOutputFile().toPath()));
        }
    }

    /**
     * Both the type and the assessment are needed; without them validate() reports two errors.
     */
    private static ModelConfig model(final SimulationProject project, final String name, final int iterations)
    {
        ModelConfig model = new ModelConfig(project);
        model.setName(name);
        model.setRepeat(iterations);
        model.setType(SimulationType.GROOVY_SCRIPT);
        EntryParameters parameters = new EntryParameters(SimulationType.GROOVY_SCRIPT);
        parameters.put(ParameterKey.ASSESSMENT, "Exam");
        model.setParameters(parameters);
        return model;
    }

    /**
     * A run from behind the stops: the delivery's registry with the simulated system that SimulatorInitializer adds
     * to it, the run's own beans, then SimulationRun.execute's steps on them.
     */
    private static void simulate(final SimulationRun run, final File folder) throws Exception
    {
        GenericApplicationContext registry = LiveTree.make(folder);
        DefaultListableBeanFactory factory = registry.getDefaultListableBeanFactory();
        // Argument 0 is the run, and SYSTEM[i] goes to index i + 1. For example, ASSESSMENT lands
        // at 1 and LOOK_AND_FEEL_CONTROLLER at 14, so the array order must match
        // SimulatorSystemImpl's constructor.
        ConstructorArgumentValues args = new ConstructorArgumentValues();
        args.addIndexedArgumentValue(0, run);
        for (int i = 0; i < SYSTEM.length; i++)
        {
            // Spring resolves a RuntimeBeanReference only when the bean is created, so the
            // referenced beans need to exist only by the create call below.
            args.addIndexedArgumentValue(i + 1, new RuntimeBeanReference(SYSTEM[i].getName()));
        }
        factory.registerBeanDefinition(BeanType.IMMUTABLE_SIMULATOR_SYSTEM.getName(),
                new RootBeanDefinition(SimulatorSystemImpl.class, args, null));
        // the run's result-file bean has a hidden name (SimulationRun.java:295)
        assertThrows(IllegalArgumentException.class, () -> run.registerBeans(factory));
        // The simulator factory bean must already be registered when registerBeans throws.
        SecondaryBeanFactory beans = (SecondaryBeanFactory) registry.getBean(BeanType.SIMULATOR_FACTORY.getName());
        // The run needs its factory before any of its beans are created.
        run.setBeanFactory(beans);

        // the script interpreter stops as its class loads (ScriptInterpreter.java:85)
        assertThrows(BeanCreationException.class, () -> beans.create(BeanType.GROOVY_INTERPRETER.getName()));
        ResultWriter writer = beans.create(BeanType.RESULT_WRITER.getName());
        SimulatorSystem system = beans.create(BeanType.IMMUTABLE_SIMULATOR_SYSTEM.getName());
        writer.setSimulatorSystem(system);
        // After the run, this value is what the output file shows as "iteration=N".
        system.putAttribute("iteration", run.getIterations());

        // the delivery begins and ends, with the startup file the program that starts it hands the result writer
        ProviderNode root = ((ProviderContext) registry.getBean(BeanType.ASSESSMENT.getName())).getRootNode();
        // An END_SEQUENCE position at the root makes advancing the sequencer end the delivery at
        // once.
        LiveTree.positions(root).positions.add(
                new EntryPosition(root, SequencerAction.END_SEQUENCE));
        writer.setStartupFile(LiveTree.startupFile(folder));
        ((TransactionalSystem) registry.getBean(BeanType.TRANSACTIONAL_SYSTEM.getName())).commit(
                new AdvanceSequencer(), new WriteResults());
        // Only the last run writes the results, and with them the report.
        if (run.isLastRun())
        {
            writer.writeResults(run.getResultSettings());
        }
        // Closing the context leaves nothing behind for the next run's registry.
        registry.destroy();
    }
}
