package vue.exam.simulator;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.log4j.Logger;

import vue.exam.driver.result.LayoutUpdate;
import vue.exam.simulator.model.ModelConfig;
import vue.exam.simulator.model.SimulationProject;

/**
 * The result writer of a simulated delivery: as the delivery's result writer it writes the result file
 * into the run's result file; it writes what the simulation produced, the attributes its system collected,
 * to the run's output file, and the project's report file, which lists, for each enabled model, run and
 * iteration, the result file of the delivery and whether it was written. It is the callback of the system
 * it is given.
 */
public class ResultWriter extends LayoutUpdate {

    private static final Logger LOG = Logger.getLogger(ResultWriter.class);

    private SimulatorSystem system;

    public void setSimulatorSystem(SimulatorSystem system) {
        this.system = system;
        // Becoming the system's callback here means the writer has to be given its system before
        // the delivery runs.
        system.setCallback(this);
    }

    /**
     * @return the result file of the run of the system
     */
    @Override
    protected File getResultFile() {
        // Built from the run's name and iteration, so it follows whichever run the system
        // currently handles.
        SimulationRun run = system.getHandle();
        return run.getModel().getResultFile(run.getName(), run.getIterations());
    }

    /**
     * Writes the output file of the current run and the report of the project.
     *
     * @throws IllegalStateException if a file cannot be written
     */
    public void writeResults(SimulationProject project) {
        Simulation run = system.getConfig();
        try {
            writeOutput(run.getOutputFile(), system.getAttributes());
            // The report comes after the output; a failed output write leaves the report
            // unwritten.
            writeReport(project);
        } catch (IOException ex) {
            throw new IllegalStateException("could not write the results of " + run.getDescription(), ex);
        }
    }

    private static void writeOutput(File file, Map<String, Object> attributes) throws IOException {
        // Parent folders are created first; the absolute file makes sure a bare file name still
        // has a parent.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8.name())) {
            for (Map.Entry<String, Object> attribute : attributes.entrySet()) {
                // One key=value line per attribute, in the map's iteration order.
                out.println(attribute.getKey() + '=' + attribute.getValue());
            }
        }
        LOG.info("simulation output written to " + file.getAbsolutePath());
    }

    private static void writeReport(SimulationProject project) throws IOException {
        File report = project.getReportFile();
        report.getAbsoluteFile().getParentFile().mkdirs();
        try (PrintWriter out = new PrintWriter(report, StandardCharsets.UTF_8.name())) {
            out.println("# " + project.getTitle());
            out.println("# model\trun\titeration\tresult file\tstate");
            for (ModelConfig model : project.getModels()) {
                for (String runName : project.getRuns()) {
                    // Iterations count from 1 up to the model's size, matching the result file
                    // names; a disabled model's size of 0 adds no lines.
                    for (int iteration = 1; iteration <= model.getSize(); iteration++) {
                        File result = model.getResultFile(runName, iteration);
                        out.println(model.getName() + '\t' + runName + '\t' + iteration + '\t'
                                + result.getAbsolutePath() + '\t' + (result.exists() ? "written" : "missing"));
                    }
                }
            }
        }
        LOG.info("simulation report written to " + report.getAbsolutePath());
    }
}
