package vue.exam.simulator.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameter values of one entry of a simulation project, keyed by the keys of its simulation type.
 */
public class EntryParameters {

    private final SimulationType type;

    /**
     * A linked map, so values keep the order their keys were first put in; putting a key again
     * replaces its value in place.
     */
    private final Map<ParameterKey, Object> values = new LinkedHashMap<ParameterKey, Object>();

    public EntryParameters(SimulationType type) {
        this.type = type;
    }

    public void put(ParameterKey key, Object value) {
        values.put(key, value);
    }

    public Object get(ParameterKey key) {
        return values.get(key);
    }

    public Map<ParameterKey, Object> getValues() {
        // The live map, so changes made through it reach the entry.
        return values;
    }
}
