/*
 * Holds one named metadata record of a given type, with its values kept under string keys.
 */
package vue.exam.core.content;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named record of metadata values of an exam store or object bank.
 */
public class MetadataRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    private final MetadataType type;
    private final String name;
    /**
     * Keeps keys in the order they were first set; setting a key again replaces its value, and
     * getValue gives null both for a key never set and for one set to null.
     */
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public MetadataRecord(MetadataType type, String name) {
        this.type = type;
        this.name = name;
    }

    public MetadataType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    public void setValue(String key, Object value) {
        values.put(key, value);
    }
}
