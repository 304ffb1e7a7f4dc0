package vue.exam.core.resource;

import java.io.InputStream;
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
 * A source of resources in their model form; a resource it lacks is looked up in its delegate, else null.
 */
public interface ResourceProvider {

    BorderResource getBorderResource(String locationId, String name);

    ButtonResource getButtonResource(String locationId, String name);

    /**
     * foreground chooses between the foreground and the background colour stored under one name.
     */
    ColorResource getColorResource(String locationId, String name, boolean foreground);

    ResourceProvider getDelegate();

    /**
     * Changes what every later lookup of a resource missing here falls back to.
     */
    void setDelegate(ResourceProvider delegate);

    DimensionResource getDimensionResource(String locationId, String name);

    FontResource getFontResource(String locationId, String name);

    ResourceData getImageResource(String locationId, String name);

    /**
     * Found by URI alone. An XML container gives a data element first, then a class-path resource.
     */
    ResourceData getImageResourceByURI(String uri);

    InputEventsResource getInputEvents(String locationId, String name);

    Message getMessageResource(String locationId, String name);

    /**
     * The values are given in the order the container lists them.
     */
    List<String> getOrderedPropertyListResource(String locationId, String name);

    /**
     * The text is given as stored, tokens included.
     */
    String getPropertyResource(String locationId, String name);

    InputStream getResourceAsStream(String name);

    /** @return the resources of the given class at a location, by name (colours as {@link ColorResource}) */
    <T> Map<String, T> getResources(String locationId, Class<T> clazz);

    WebProvider getWebMaterialProvider(String locationId, String name);

    /**
     * The window id takes the place of a resource name.
     */
    WindowResource getWindowResource(String locationId, String windowId);
}
