package vue.exam.core.script;

import java.util.Properties;

import vue.exam.core.script.api.ImmutableDriverScript;

/**
 * The settings of the driver script: a set of properties.
 */
public class DriverScript implements ImmutableDriverScript {

    /** The property naming the accommodation the driver script enables. */
    public static final String ENABLED_ACCOMMODATION = "enabledAccommodation";

    private final Properties properties;

    public DriverScript(Properties properties) {
        // A null argument gives an empty set, so neither getter ever works on null.
        this.properties = properties == null ? new Properties() : properties;
    }

    public Properties getProperties() {
        return properties;
    } // getProperties

    @Override
    public String getEnabledAccommodation() {
        // Null when the property is not set.
        return properties.getProperty(ENABLED_ACCOMMODATION);
    } // getEnabledAccommodation
}
