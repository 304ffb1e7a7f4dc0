package vue.exam.core.resource;

import java.awt.Color;
import java.awt.Font;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import vue.exam.core.resource.model.WebProvider;

/**
 * The resources (texts, colours, fonts, borders, buttons, images, windows) of the program, looked up by a location
 * id and a name; a resource the container lacks is null.
 */
public interface ResourceContainer {

    Border getBorderResource(String locationId, String name);

    Button getButtonResource(String locationId, String name);

    /**
     * foreground chooses between the foreground and the background colour stored under the name.
     */
    Color getColorResource(String locationId, String name, boolean foreground);

    ResourceContainer getDelegate();

    void setDelegate(ResourceContainer delegate);

    DimensionResource getDimensionResource(String locationId, String name);

    Font getFontResource(String locationId, String name);

    ImageIcon getImageResource(String locationId, String name);

    /**
     * Found by URI alone, with no location id.
     */
    ImageIcon getImageResourceByURI(String uri);

    InputEventsResource getInputEvents(String locationId, String name);

    Message getMessageResource(String locationId, String name);

    List<String> getOrderedPropertyListResource(String locationId, String name);

    String getPropertyResource(String locationId, String name);

    /**
     * Found by name alone, with no location id.
     */
    InputStream getResourceAsStream(String name);

    <T> Map<String, T> getResources(String locationId, Class<T> clazz);

    WebProvider getWebMaterialProvider(String locationId, String name);

    /**
     * The window id takes the place of a resource name.
     */
    Window getWindowResource(String locationId, String windowId);
}
