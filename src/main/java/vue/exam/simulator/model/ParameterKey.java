package vue.exam.simulator.model;

import java.io.File;

/**
 * The parameters an entry of a simulation project may carry, each with the type of its value.
 */
public enum ParameterKey {
    /** the assessment of the exam store to deliver */
    ASSESSMENT(String.class),
    /** a file with masking data for the delivery */
    INPUT_FILE(File.class),
    /** the file where examinee exposure is kept for a restart */
    EXPOSURE_FILE(File.class);

    /**
     * The class a value under this key must have: String for ASSESSMENT, File for the two file
     * keys.
     */
    private final Class<?> type;

    ParameterKey(Class<?> type) {
        this.type = type;
    }

    public Class<?> getType() {
        return type;
    }
}
