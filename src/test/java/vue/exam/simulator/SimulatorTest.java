package vue.exam.simulator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import vue.exam.core.repo.TextExamStore;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.simulator.model.EntryParameters;
import vue.exam.simulator.model.ModelConfig;
import vue.exam.simulator.model.ParameterKey;
import vue.exam.simulator.model.SimulationProject;
import vue.exam.simulator.model.SimulationType;

/**
 * A run of the example exam, with the project built in code (a project file reads as empty: its tag
 * names are hidden strings, SimulationProject.java:756-805). The run's start stops in the initializer,
 * whose base class asks for a system property of a hidden name (BaseDeliveryInitializer.java:107); the
 * run's own steps after its system is made are driven from just behind that point: the simulated system
 * collects the run's attributes and the result writer writes them and the project's report.
 */
class SimulatorTest
{
    @TempDir
    Path dir;

    @Test
    void runOfTheExampleExamStopsInTheInitializerAndWritesItsResultsFromBehindIt() throws Exception
    {
        SimulationProject project = new SimulationProject(new MessageBundle(new Properties()));
        project.setProjectFile(dir.resolve("example.simproj").toFile());
        project.setRepositoryFile(new File("example/exam/example.exam").getAbsoluteFile());
        project.setTitle("Example");
        project.setBaseDirectory(dir.resolve("results").toFile());
        project.setReportFile(Files.createFile(dir.resolve("report.txt")).toFile());
        project.addKeyword("first");
        ModelConfig model = new ModelConfig(project);
        model.setName("walk-through");
        model.setType(SimulationType.GROOVY_SCRIPT);
        EntryParameters parameters = new EntryParameters(SimulationType.GROOVY_SCRIPT);
        parameters.put(ParameterKey.ASSESSMENT, "Example Exam");
        model.setParameters(parameters);
        project.addEntry(model);
        assertTrue(project.validate().isEmpty());

        SimulatorManager manager = new SimulatorManager(new TextExamStore(project.getRepositoryFile()));
        int total = SimulationRun.countTotal(project);
        SimulationRun run = new SimulationRun(project, model, new ArrayList<String>(), 1, total, "first", 1, total);
        // ExceptionInInitializerError at the first start in a JVM, NoClassDefFoundError at later ones
        LinkageError stop = assertThrows(LinkageError.class, () -> manager.simulate(run));
        assertTrue(String.valueOf(stop.getCause()).contains("key can't be empty"));

        // From behind the stop: the system the initializer would hand the run, and its result writer.
        ProviderContext context = (ProviderContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { ProviderContext.class }, (proxy, method, args) -> null);
        SimulatorSystemImpl system = new SimulatorSystemImpl(run, context, null, null, null, manager.getExamStore(),
                null, null, null, null, null, null, null, null, null);
        ResultWriter writer = new ResultWriter();
        writer.setSimulatorSystem(system);
        assertSame(writer, system.getCallback());
        assertSame(run, system.getHandle());
        system.putAttribute("answered", 4);
        writer.writeResults(project);

        assertEquals(Collections.singletonList("answered=4"), Files.readAllLines(run.getOutputFile().toPath()));
        List<String> report = Files.readAllLines(project.getReportFile().toPath());
        assertEquals("walk-through\tfirst\t1\t" + model.getResultFile("first", 1).getAbsolutePath() + "\tmissing",
                report.get(report.size() - 1));
        manager.shutdown();
    }
}
