/*
 * Resolves resources by kind. Each typed getter passes a kind key to find, which asks the
 * subclass's lookup first and, only on null, forwards to the delegate through the static get,
 * which maps the key back to the delegate's matching typed getter. Image-by-URI lookups and
 * classpath streams follow the same local-then-delegate order. getResources works the other way:
 * it starts from the delegate's map and lets local entries overwrite it. A delegate may itself be
 * such a provider, so a miss can pass along a chain of them and yields null when none holds the
 * resource.
 */
package vue.exam.core.resource;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import vue.exam.core.resource.model.BorderResource;
import vue.exam.core.resource.model.ButtonResource;
import vue.exam.core.resource.model.ColorResource;
import vue.exam.core.resource.model.DimensionResource;
import vue.exam.core.resource.model.FontResource;
import vue.exam.core.resource.model.InputEventsResource;
import vue.exam.core.resource.model.ResourceData;
import vue.exam.core.resource.model.WebProvider;
import vue.exam.core.resource.model.WindowResource;

/**
 * A resource provider that looks each resource up by kind, location and name, and asks its delegate for what it lacks.
 */
public abstract class AbstractResourceProvider implements ResourceProvider {
    /**
     * Kind keys shared by the typed getters, find and get; FOREGROUND and BACKGROUND both select
     * colors and differ only in the boolean passed to getColorResource.
     */
    static final String BORDER = "border";
    static final String BUTTON = "button";
    static final String FOREGROUND = "foreground";
    static final String BACKGROUND = "background";
    static final String DIMENSION = "dimension";
    static final String FONT = "font";
    static final String IMAGE = "image";
    static final String INPUT_EVENTS = "input-events";
    static final String MESSAGE = "message";
    static final String PROPERTY_LIST = "property-list";
    static final String PROPERTY = "property";
    static final String WEB_PROVIDER = "web-provider";
    static final String WINDOW = "window";

    /**
     * When null there is no fallback, so every local miss is returned as null.
     */
    private ResourceProvider delegate;

    /** @return the resource of the given kind this provider itself holds, or null */
    protected abstract Object lookup(String kind, String locationId, String name);

    /** @return the image this provider itself holds under the given URI, or null; this one holds none */
    protected ResourceData lookupImageByURI(String uri) {
        return null;
    }

    /** @return the resources of the given class this provider itself holds at the location; this one holds none */
    protected <T> Map<String, T> lookupAll(String locationId, Class<T> clazz) {
        return Collections.emptyMap();
    }

    /** @return the resource of the given kind of a provider, looked up through its typed getter */
    static Object get(ResourceProvider provider, String kind, String locationId, String name) {
        // Only the keys declared above are accepted; any other kind, such as "color", or a null
        // kind falls through every test (the constant's equals returns false for null) and ends in
        // IllegalArgumentException.
        if (BORDER.equals(kind))
            return provider.getBorderResource(locationId, name);
        if (BUTTON.equals(kind))
            return provider.getButtonResource(locationId, name);
        // The flag is recomputed from the key, so "foreground" passes true and "background" passes
        // false, matching how getColorResource chose the key.
        if (FOREGROUND.equals(kind) || BACKGROUND.equals(kind))
            return provider.getColorResource(locationId, name, FOREGROUND.equals(kind));
        if (DIMENSION.equals(kind))
            return provider.getDimensionResource(locationId, name);
        if (FONT.equals(kind))
            return provider.getFontResource(locationId, name);
        if (IMAGE.equals(kind))
            return provider.getImageResource(locationId, name);
        if (INPUT_EVENTS.equals(kind))
            return provider.getInputEvents(locationId, name);
        if (MESSAGE.equals(kind))
            return provider.getMessageResource(locationId, name);
        if (PROPERTY_LIST.equals(kind))
            return provider.getOrderedPropertyListResource(locationId, name);
        if (PROPERTY.equals(kind))
            return provider.getPropertyResource(locationId, name);
        if (WEB_PROVIDER.equals(kind))
            return provider.getWebMaterialProvider(locationId, name);
        if (WINDOW.equals(kind))
            return provider.getWindowResource(locationId, name);
        throw new IllegalArgumentException(kind);
    } // get

    /**
     * A non-null local result always wins and the delegate is never consulted; a null from the
     * delegate is passed through unchanged.
     */
    private Object find(String kind, String locationId, String name) {
        Object resource = lookup(kind, locationId, name);
        if (resource == null && delegate != null)
            resource = get(delegate, kind, locationId, name);
        return resource;
    } // find

    public BorderResource getBorderResource(String locationId, String name) {
        // The cast needs lookup to return an object of the class that matches the kind key,
        // otherwise a ClassCastException is thrown here rather than in lookup.
        return (BorderResource) find(BORDER, locationId, name);
    }

    public ButtonResource getButtonResource(String locationId, String name) {
        return (ButtonResource) find(BUTTON, locationId, name);
    }

    public ColorResource getColorResource(String locationId, String name, boolean foreground) {
        return (ColorResource) find(foreground ? FOREGROUND : BACKGROUND, locationId, name);
    }

    public ResourceProvider getDelegate() {
        return delegate;
    }

    public void setDelegate(ResourceProvider delegate) {
        this.delegate = delegate;
    }

    public DimensionResource getDimensionResource(String locationId, String name) {
        return (DimensionResource) find(DIMENSION, locationId, name);
    }

    public FontResource getFontResource(String locationId, String name) {
        return (FontResource) find(FONT, locationId, name);
    }

    public ResourceData getImageResource(String locationId, String name) {
        return (ResourceData) find(IMAGE, locationId, name);
    }

    public ResourceData getImageResourceByURI(String uri) {
        // Same order as find, but the delegate is reached through its own URI getter instead of
        // the kind dispatch in get.
        ResourceData data = lookupImageByURI(uri);
        if (data == null && delegate != null)
            data = delegate.getImageResourceByURI(uri);
        return data;
    } // getImageResourceByURI

    public InputEventsResource getInputEvents(String locationId, String name) {
        return (InputEventsResource) find(INPUT_EVENTS, locationId, name);
    }

    public Message getMessageResource(String locationId, String name) {
        return (Message) find(MESSAGE, locationId, name);
    }

    /**
     * The cast checks only that the result is a List; its elements are not checked, so a
     * non-String element fails later, when it is read as a String.
     */
    @SuppressWarnings("unchecked")
    public List<String> getOrderedPropertyListResource(String locationId, String name) {
        return (List<String>) find(PROPERTY_LIST, locationId, name);
    }

    public String getPropertyResource(String locationId, String name) {
        return (String) find(PROPERTY, locationId, name);
    }

    public InputStream getResourceAsStream(String name) {
        // Class.getResourceAsStream resolves a name without a leading slash relative to this
        // class's package, and a leading slash makes it absolute on the classpath.
        InputStream stream = AbstractResourceProvider.class.getResourceAsStream(name);
        if (stream == null && delegate != null)
            stream = delegate.getResourceAsStream(name);
        return stream;
    } // getResourceAsStream

    public <T> Map<String, T> getResources(String locationId, Class<T> clazz) {
        // Without a delegate a TreeMap is used, so keys come back sorted; with one, putAll writes
        // into whatever map the delegate returned, so that map must accept puts.
        Map<String, T> resources = delegate == null ? new java.util.TreeMap<String, T>() : delegate.getResources(locationId, clazz);
        // Local entries overwrite delegate entries with the same key, e.g. if both hold "ok", the
        // local value is kept.
        resources.putAll(lookupAll(locationId, clazz));
        return resources;
    } // getResources

    public WebProvider getWebMaterialProvider(String locationId, String name) {
        return (WebProvider) find(WEB_PROVIDER, locationId, name);
    }

    /**
     * The window id is used as the resource name, so windows are keyed by id within a location.
     */
    public WindowResource getWindowResource(String locationId, String windowId) {
        return (WindowResource) find(WINDOW, locationId, windowId);
    }
}
