package vue.exam.simulator;

import com.vue.core.project.ProjectFault;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import vue.exam.core.repo.TextExamStore;
import vue.exam.simulator.SimulatorEventListener.SimulatorProgressEvent;
import vue.exam.simulator.model.ModelConfig;
import vue.exam.simulator.model.SimulationProject;

/**
 * The simulator's start: opens a project file, validates it, and runs each iteration of each enabled
 * model in each of the project's runs through a {@link SimulationRun}, delivered from the given exam
 * store (a {@link TextExamStore} file). Prints the progress and where the results went.
 * <p>
 * Usage: {@code Simulator <project file> <exam store file>}
 */
public final class Simulator {

    private Simulator() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: Simulator <project file> <exam store file>");
            System.exit(2);
        }
        SimulationProject project = new SimulationProject(new MessageBundle(new Properties()));
        project.setProjectFile(new File(args[0]).getAbsoluteFile());
        project.setRepositoryFile(new File(args[1]).getAbsoluteFile());

        boolean failed = false;
        for (ProjectFault fault : project.openProject()) {
            System.out.println(args[0] + ": " + fault);
            failed |= fault.isError();
        }
        if (failed) {
            project.close();
            System.exit(1);
        }
        boolean completed;
        try {
            completed = run(project);
        } finally {
            project.close();
        }
        System.exit(completed ? 0 : 1);
    }

    /**
     * Runs the project's simulations, printing the progress and where the results went.
     *
     * @return true if every run completed
     */
    static boolean run(SimulationProject project) throws Exception {
        SimulatorManager manager = new SimulatorManager(new TextExamStore(project.getRepositoryFile()));
        manager.addSimulatorEventListener(new SimulatorEventListener() {
            @Override
            public void simulationProgressed(SimulatorProgressEvent event) {
                System.out.println(event);
                for (String message : event.getSnapshot()) {
                    System.out.println("  " + message);
                }
            }
        });

        int total = SimulationRun.countTotal(project);
        int runIndex = 0;
        List<String> messages = new ArrayList<String>();
        try {
            for (String runName : project.getRuns()) {
                for (ModelConfig model : project.getModels()) {
                    for (int iteration = 1; iteration <= model.getSize(); iteration++) {
                        runIndex++;
                        SimulationRun run = new SimulationRun(project, model, messages, iteration, total, runName,
                                runIndex, total);
                        System.out.println(run.describe(runIndex, total) + ' ' + run.getDescription());
                        manager.simulate(run);
                        System.out.println("  result: " + model.getResultFile(runName, iteration).getAbsolutePath());
                        System.out.println("  output: " + run.getOutputFile().getAbsolutePath());
                        System.out.println("  log:    " + run.getLogFile().getAbsolutePath());
                    }
                }
            }
        } catch (RuntimeException | Error ex) {
            System.out.println("simulation stopped: " + ex + (ex.getCause() != null ? ", caused by " + ex.getCause() : ""));
            manager.shutdown();
            return false;
        }
        manager.shutdown();
        System.out.println("report: " + project.getReportFile().getAbsolutePath());
        for (String message : messages) {
            System.out.println(message);
        }
        return true;
    }
}
