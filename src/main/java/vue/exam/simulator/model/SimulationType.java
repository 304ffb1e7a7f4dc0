package vue.exam.simulator.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The kinds of simulation an entry runs, each with the parameter keys it takes.
 */
public enum SimulationType {
    /** a delivery driven by a Groovy script through the simulator system */
    GROOVY_SCRIPT(ParameterKey.values());

    private final List<ParameterKey> keys;

    SimulationType(ParameterKey... keys) {
        // The list cannot be changed. GROOVY_SCRIPT takes every ParameterKey, so a new key joins
        // it at once.
        this.keys = Collections.unmodifiableList(Arrays.asList(keys));
    }

    public List<ParameterKey> getParamaterKeys() {
        return keys;
    }
}
