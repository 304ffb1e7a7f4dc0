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
        // Exactly two arguments. Exit status 2 marks wrong usage, 1 a faulty project or a failed
        // run, 0 success.
        if (args.length != 2) {
            System.err.println("usage: Simulator <project file> <exam store file>");
            System.exit(2);
        }
        SimulationProject project = new SimulationProject(new MessageBundle(new Properties()));
        project.setProjectFile(new File(args[0]).getAbsoluteFile());
        project.setRepositoryFile(new File(args[1]).getAbsoluteFile());

        boolean failed = false;
        // Every fault is printed, but only errors stop the simulator; other faults are shown and
        // passed over.
        for (ProjectFault fault : project.openProject()) {
            System.out.println(args[0] + ": " + fault);
            failed |= fault.isError();
        }
        if (failed) {
            // Closed here because the exit below leaves no later chance.
            project.close();
            System.exit(1);
        }
        boolean completed;
        try {
            completed = run(project);
        } finally {
            // The project is closed whether the runs complete or throw.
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
            /** the number of the runs' messages printed so far */
            private int printed;

            @Override
            public void simulationProgressed(SimulatorProgressEvent event) {
                System.out.println(event);
                for (String message : event.getSnapshot()) {
                    System.out.println("  " + message);
                }
                List<String> messages = event.getMessages();
                for (; printed < messages.size(); printed++) {
                    System.out.println("  " + messages.get(printed));
                }
            }
        });

        List<SimulationRun> runs = plan(project);
        try {
            for (SimulationRun run : runs) {
                System.out.println(run.describe(run.getRunIndex(), run.getRunCount()) + ' ' + run.getDescription());
                manager.simulate(run);
                System.out.println("  result: "
                        + run.getModel().getResultFile(run.getName(), run.getIterations()).getAbsolutePath());
                System.out.println("  output: " + run.getOutputFile().getAbsolutePath());
                System.out.println("  log:    " + run.getLogFile().getAbsolutePath());
            }
        } catch (RuntimeException | Error ex) {
            System.out.println("simulation stopped: " + ex + (ex.getCause() != null ? ", caused by " + ex.getCause() : ""));
            manager.shutdown();
            return false;
        }
        manager.shutdown();
        System.out.println("report: " + project.getReportFile().getAbsolutePath());
        return true;
    }

    /**
     * Makes the runs of the project: each iteration of each enabled model in each of the project's runs,
     * in that order, all logging to one list of messages. Each run is the last to complete when it
     * completes, and so writes its results; the last of all ends the simulation.
     */
    static List<SimulationRun> plan(SimulationProject project) {
        int total = SimulationRun.countTotal(project);
        // One list shared by every run, so messages accumulate across the whole simulation.
        List<String> messages = new ArrayList<String>();
        List<SimulationRun> runs = new ArrayList<SimulationRun>(total);
        for (String runName : project.getRuns()) {
            for (ModelConfig model : project.getModels()) {
                for (int iteration = 1; iteration <= model.getSize(); iteration++) {
                    // Run indexes count from 1 in plan order: two runs of one model with 3
                    // iterations give indexes 1 to 6.
                    int runIndex = runs.size() + 1;
                    // The run index is passed as both index and count, so each run counts as the
                    // last of those so far when it completes.
                    runs.add(new SimulationRun(project, model, messages, iteration, total, runName, runIndex, runIndex));
                }
            }
        }
        return runs;
    }
}
