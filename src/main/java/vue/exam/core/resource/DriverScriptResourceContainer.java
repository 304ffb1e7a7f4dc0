package vue.exam.core.resource;

import java.util.Map;

/**
 * The property resources a driver script sets: the property <code>location.name</code> gives the resource
 * <code>name</code> at <code>location</code>.
 */
public class DriverScriptResourceContainer extends AbstractResourceProvider {
    private final Map<?, ?> properties;

    public DriverScriptResourceContainer(Map<?, ?> properties) {
        this.properties = properties;
    }

    @Override
    protected Object lookup(String kind, String locationId, String name) {
        // Only property lookups are answered here; every other kind gives null.
        if (!PROPERTY.equals(kind))
            return null;
        // The key is the location id and the name joined by a dot, as in "main.title". Any value
        // is given as its toString.
        Object value = properties.get(locationId + '.' + name);
        return value == null ? null : value.toString();
    } // lookup
}
