/*
 * Reads an XML resource container once, in the constructor, into two maps: base64 data blocks by
 * URI, and every location's resources keyed by kind, location id and name. read turns each child
 * of a location into the model object of its tag, with helpers for borders, windows, dimensions
 * and images; lookups then only read these maps. Images named by URI come from the data blocks
 * first, else from the class path, and those found there are added to the data map so later
 * requests reuse the same bytes.
 */
package vue.exam.core.resource;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import vue.exam.core.resource.model.BorderLineResource;
import vue.exam.core.resource.model.BorderResource;
import vue.exam.core.resource.model.ButtonResource;
import vue.exam.core.resource.model.ColorResource;
import vue.exam.core.resource.model.DimensionResource;
import vue.exam.core.resource.model.FontResource;
import vue.exam.core.resource.model.FrameDecoration;
import vue.exam.core.resource.model.InputEventsResource;
import vue.exam.core.resource.model.ResourceData;
import vue.exam.core.resource.model.WebProvider;
import vue.exam.core.resource.model.WindowResource;

/**
 * A resource provider read from an XML resource container:
 * <pre>
 * &lt;resources&gt;
 *   &lt;location id="..."&gt;
 *     &lt;property name=".."&gt;text&lt;/property&gt;   &lt;property-list name=".."&gt;&lt;value&gt;..&lt;/value&gt;&lt;/property-list&gt;
 *     &lt;message name=".." title=".."&gt;text&lt;/message&gt;   &lt;color name=".." [foreground="true|false"]&gt;#RRGGBB&lt;/color&gt;
 *     &lt;font name=".." family=".." size="12" [style="italic"] [weight="bold"]/&gt;
 *     &lt;dimension name=".." width="10" height="10" [scalable="true"]/&gt;   &lt;image name=".." uri=".." [description=".."]/&gt;
 *     &lt;button name=".." text=".." [tooltip] [mnemonic] [image] [rollover-image] [selected-image] [disabled-image] [selected-rollover-image]/&gt;
 *     &lt;border name=".."&gt;&lt;inner style="line|bevel|empty" .../&gt;[&lt;outer .../&gt;]&lt;/border&gt;
 *     &lt;window name=".." title=".." [icon] [halign] [valign] [sized-to-content] [size-adjustable]&gt;
 *       [&lt;size/&gt;] [&lt;minimum-size/&gt;] [&lt;maximum-size/&gt;] [&lt;frame-decoration title=".."&gt;&lt;icon size="small" uri=".."/&gt;&lt;/frame-decoration&gt;]&lt;/window&gt;
 *     &lt;input-events name=".."&gt;&lt;key code="VK_N" [modifiers="ctrl shift"]/&gt;&lt;mouse button="LEFT" [modifiers]/&gt;&lt;/input-events&gt;
 *     &lt;web-provider name=".." url=".."/&gt;
 *   &lt;/location&gt;
 *   &lt;data uri=".." [description=".."]&gt;base64&lt;/data&gt;
 * &lt;/resources&gt;
 * </pre>
 * An image URI names a data element of the container, else a resource on the class path.
 */
public class XMLResourceProvider extends AbstractResourceProvider {
    private static final Logger LOG = Logger.getLogger(XMLResourceProvider.class);

    /**
     * Keys are built by key; a later element with the same kind, location and name replaces an
     * earlier one.
     */
    private final Map<String, Object> resources = new HashMap<String, Object>();
    /**
     * Decoded data blocks, plus class-path images already read, by URI.
     */
    private final Map<String, ResourceData> data = new HashMap<String, ResourceData>();
    private final boolean strict;

    /**
     * @param input the container, read and closed by the caller
     * @param strict whether an element the format does not know makes the container malformed
     */
    public XMLResourceProvider(InputStream input, boolean strict) {
        this.strict = strict;
        Element root;
        try {
            // Any parse failure, including an I/O error from the stream, is rethrown as
            // IllegalArgumentException carrying the parser's message.
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalArgumentException("Malformed resource container: " + e.getMessage(), e);
        }
        // Data blocks are read before any location, so image URIs in locations can name them
        // wherever the data element appears in the document.
        for (Element e : children(root, "data")) {
            // The MIME decoder skips line breaks and other characters outside the base64 alphabet,
            // so the text may be wrapped.
            byte[] bytes = Base64.getMimeDecoder().decode(e.getTextContent().trim());
            data.put(e.getAttribute("uri"), new ResourceData(bytes, attribute(e, "description")));
        }
        for (Element location : children(root, "location")) {
            // A null tag takes every element child, so unknown tags also reach read and its strict
            // check.
            for (Element e : children(location, null))
                read(location.getAttribute("id"), e);
        }
    }

    private static String key(String kind, String locationId, String name) {
        // Location "main" and name "ok" give "kind/main/ok"; lookupAll splits on the first two
        // slashes to get the three parts back.
        return kind + '/' + locationId + '/' + name;
    }

    private void read(String locationId, Element e) {
        String kind = e.getTagName();
        String name = e.getAttribute("name");
        Object resource;
        if (kind.equals(PROPERTY)) {
            // Property text is kept untrimmed, unlike colour text.
            resource = e.getTextContent();
        } else if (kind.equals(PROPERTY_LIST)) {
            List<String> values = new ArrayList<String>();
            for (Element v : children(e, "value"))
                values.add(v.getTextContent());
            resource = values;
        } else if (kind.equals(MESSAGE)) {
            resource = new Message(attribute(e, "title"), e.getTextContent());
        } else if (kind.equals("color")) {
            ColorResource color = new ColorResource(e.getTextContent().trim());
            // Called only so a malformed colour text throws NumberFormatException while the
            // container is read; the colour itself stays in its text form.
            Color.decode(color.getHtmlColor());
            String foreground = attribute(e, "foreground");
            // Without a foreground attribute the colour is stored for both foreground and
            // background; "true" in any case stores it for foreground only, and any other value,
            // such as "yes", for background only.
            if (foreground == null || Boolean.parseBoolean(foreground))
                resources.put(key(FOREGROUND, locationId, name), color);
            if (foreground == null || !Boolean.parseBoolean(foreground))
                resources.put(key(BACKGROUND, locationId, name), color);
            // Returns early because the colour is already stored under its own foreground and
            // background keys rather than under the tag name.
            return;
        } else if (kind.equals(FONT)) {
            resource = new FontResource(e.getAttribute("family"), Integer.parseInt(e.getAttribute("size")),
                    "italic".equals(attribute(e, "style")) ? FontResource.FontStyle.italic : FontResource.FontStyle.normal,
                    "bold".equals(attribute(e, "weight")) ? FontResource.FontWeight.bold : FontResource.FontWeight.normal);
        } else if (kind.equals(DIMENSION)) {
            resource = dimension(e);
        } else if (kind.equals(IMAGE)) {
            ResourceData image = image(e.getAttribute("uri"));
            // The element's description replaces the one of the data found by URI; an image whose
            // URI resolves to nothing is not stored, so its lookup yields null.
            resource = image == null ? null : new ResourceData(image.getBytes(), attribute(e, "description"));
        } else if (kind.equals(BUTTON)) {
            String mnemonic = attribute(e, "mnemonic");
            // Only the first character of the mnemonic counts; the five images keep this order,
            // each null where its attribute is absent or its URI unresolved.
            resource = new ButtonResource(attribute(e, "text"), attribute(e, "tooltip"), mnemonic == null ? null : mnemonic.charAt(0),
                    new ResourceData[] { image(attribute(e, "image")), image(attribute(e, "rollover-image")), image(attribute(e, "selected-image")),
                            image(attribute(e, "disabled-image")), image(attribute(e, "selected-rollover-image")) });
        } else if (kind.equals(BORDER)) {
            List<Element> outer = children(e, "outer");
            // Only the first inner and the first outer child count; a border with no inner child
            // makes get(0) throw IndexOutOfBoundsException.
            resource = new BorderResource(borderLine(children(e, "inner").get(0)), outer.isEmpty() ? null : borderLine(outer.get(0)));
        } else if (kind.equals(WINDOW)) {
            resource = window(e);
        } else if (kind.equals(INPUT_EVENTS)) {
            InputEventsResource events = new InputEventsResource();
            for (Element k : children(e, "key"))
                events.getKeyboardEvents().add(new InputEventsResource.KeyboardEvent(modifiers(k), k.getAttribute("code")));
            for (Element m : children(e, "mouse"))
                events.getMouseEvents().add(new InputEventsResource.MouseEvent(modifiers(m), InputEventsResource.MouseButton.valueOf(m.getAttribute("button"))));
            resource = events;
        } else if (kind.equals(WEB_PROVIDER)) {
            resource = new WebProvider(name, e.getAttribute("url"));
        } else {
            // In strict mode one unknown tag makes the whole container fail; otherwise it is
            // logged and skipped.
            if (strict)
                throw new IllegalArgumentException("Unknown resource element: " + kind);
            LOG.warn("Unknown resource element ignored: " + kind);
            return;
        }
        // The only null reaching here comes from an image whose URI was not resolved.
        if (resource != null)
            resources.put(key(kind, locationId, name), resource);
    } // read

    private static List<String> modifiers(Element e) {
        String modifiers = e.getAttribute("modifiers").trim();
        // An absent attribute reads as the empty string and gives an empty list; "ctrl  shift"
        // gives [ctrl, shift] because a run of whitespace splits once.
        return modifiers.isEmpty() ? new ArrayList<String>() : Arrays.asList(modifiers.split("\\s+"));
    }

    private static DimensionResource dimension(Element e) {
        // An absent scalable attribute reads as the empty string, which parseBoolean treats as
        // false.
        return new DimensionResource(Integer.parseInt(e.getAttribute("width")), Integer.parseInt(e.getAttribute("height")),
                Boolean.parseBoolean(e.getAttribute("scalable")));
    }

    private static BorderLineResource borderLine(Element e) {
        String style = e.getAttribute("style");
        BorderLineResource.LineStyle lineStyle = "dashed".equals(attribute(e, "line-style")) ? BorderLineResource.LineStyle.DASHED
                : BorderLineResource.LineStyle.SOLID;
        // Thickness defaults to 1; a line is painted unless its painted attribute is exactly
        // "false", and any line-style other than "dashed" is solid.
        int thickness = e.hasAttribute("thickness") ? Integer.parseInt(e.getAttribute("thickness")) : 1;
        if ("line".equals(style))
            return BorderLineResource.createSingleBorderLine(new ColorResource(e.getAttribute("color")), lineStyle, thickness,
                    !"false".equals(attribute(e, "painted")));
        if ("bevel".equals(style))
            return BorderLineResource.createBeveledBorderLine(new ColorResource(e.getAttribute("highlight-outer")),
                    new ColorResource(e.getAttribute("highlight-inner")), new ColorResource(e.getAttribute("shadow-outer")),
                    new ColorResource(e.getAttribute("shadow-inner")), lineStyle, thickness);
        if ("empty".equals(style))
            return BorderLineResource.createEmptyBorderLine(width(e, "top"), width(e, "left"), width(e, "bottom"), width(e, "right"));
        // Styles are matched case-sensitively; any other style, a missing one included, throws.
        throw new IllegalArgumentException("Unknown border style: " + style);
    } // borderLine

    private static int width(Element e, String side) {
        // An absent side is 0, so top="4" alone gives widths 4, 0, 0, 0.
        return e.hasAttribute(side) ? Integer.parseInt(e.getAttribute(side)) : 0;
    }

    private WindowResource window(Element e) {
        FrameDecoration<ResourceData> decoration = null;
        List<Element> frames = children(e, "frame-decoration");
        // Only the first frame-decoration counts; each of its icons goes through image, so an
        // unresolved URI adds null for that size.
        if (!frames.isEmpty()) {
            decoration = new FrameDecoration<ResourceData>(attribute(frames.get(0), "title"));
            for (Element icon : children(frames.get(0), "icon"))
                decoration.addImage(FrameDecoration.IconSize.forName(icon.getAttribute("size")), image(icon.getAttribute("uri")));
        }
        // halign and valign are null when absent; the two flags are false when absent because
        // getAttribute then gives the empty string.
        return new WindowResource(attribute(e, "title"), image(attribute(e, "icon")), integer(e, "halign"), integer(e, "valign"),
                Boolean.parseBoolean(e.getAttribute("sized-to-content")), Boolean.parseBoolean(e.getAttribute("size-adjustable")),
                optionalDimension(e, "size"), optionalDimension(e, "minimum-size"), optionalDimension(e, "maximum-size"), decoration);
    } // window

    private static DimensionResource optionalDimension(Element e, String tag) {
        List<Element> list = children(e, tag);
        return list.isEmpty() ? null : dimension(list.get(0));
    }

    private static Integer integer(Element e, String name) {
        // A present but non-numeric value throws NumberFormatException.
        return e.hasAttribute(name) ? Integer.valueOf(e.getAttribute(name)) : null;
    }

    private static String attribute(Element e, String name) {
        // Returns null rather than the empty string DOM gives for an absent attribute, so callers
        // can tell absent from empty.
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    private ResourceData image(String uri) {
        if (uri == null)
            return null;
        ResourceData image = data.get(uri);
        if (image != null)
            return image;
        // Class-path lookups are made absolute, so "img/a.png" is read as "/img/a.png", while the
        // cache key stays the URI as given.
        InputStream in = XMLResourceProvider.class.getResourceAsStream(uri.startsWith("/") ? uri : "/" + uri);
        if (in == null)
            return null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream and, with a non-empty buffer, never 0, so the loop
            // stops only at the end.
            for (int n; (n = in.read(buffer)) > 0;)
                out.write(buffer, 0, n);
            in.close();
            image = new ResourceData(out.toByteArray(), uri);
            // Caching here means a second lookup of the same URI returns this same ResourceData.
            data.put(uri, image);
            return image;
        } catch (IOException e) {
            LOG.warn("Image not read: " + uri, e);
            return null;
        }
    } // image

    private static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<Element>();
        // Only direct children are scanned; text, comments and deeper elements are skipped.
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (tag == null || tag.equals(((Element) n).getTagName())))
                list.add((Element) n);
        }
        return list;
    } // children

    @Override
    protected Object lookup(String kind, String locationId, String name) {
        return resources.get(key(kind, locationId, name));
    }

    @Override
    protected ResourceData lookupImageByURI(String uri) {
        // Goes through image, so a URI found on the class path is cached like one read for a
        // location.
        return image(uri);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected <T> Map<String, T> lookupAll(String locationId, Class<T> clazz) {
        Map<String, T> all = new TreeMap<String, T>();
        for (Map.Entry<String, Object> entry : resources.entrySet()) {
            String[] parts = entry.getKey().split("/", 3);
            // Colours are stored as ColorResource, so a request for Color matches by the
            // background key instead of by type, and a colour marked foreground="true" is left
            // out; the TreeMap returns names sorted.
            boolean wanted = clazz == Color.class ? BACKGROUND.equals(parts[0]) : clazz.isInstance(entry.getValue());
            if (wanted && parts[1].equals(locationId))
                all.put(parts[2], (T) entry.getValue());
        }
        return all;
    } // lookupAll
}
