package vue.exam.simulator;

import java.io.InputStream;
import java.net.URL;

import javax.swing.ImageIcon;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.resource.ResourceNotFoundException;
import vue.exam.core.resource.ResourceProviderAdaptor;
import vue.exam.core.resource.XMLResourceProvider;

/**
 * This class retains the resources for the simulator. The resources are
 * loaded from an XML resource file found through the system class loader.
 */
public final class Resources {
    /** resource category for titles */
    private static final String titleCategory;

    /** resource category for short labels */
    private static final String labelCategory;

    /** resource category for images and icons */
    private static final String iconCategory;

    /** resource category for tooltips */
    private static final String tooltipCategory;

    /** resource category for help texts */
    private static final String helpCategory;

    /** resource category for UI footers */
    private static final String footerCategory;

    /** container of the loaded resources */
    private static final ResourceContainer container;

    public static boolean debugMode = false;

    // No instances
    private Resources() {}

    /**
     * Gets the title resource for the given key.
     *
     * @return Returns the title.
     */
    public static String getTitle(String key) {
        return getProperty(titleCategory, key);
    }

    /**
     * Gets the label resource for the given key.
     *
     * @return Returns the label.
     */
    public static String getLabel(String key) {
        return getProperty(labelCategory, key);
    }

    /**
     * Gets the icon resource for the given key.
     *
     * @return Returns the icon.
     */
    public static ImageIcon getIcon(String key) {
        return getImage(iconCategory, key);
    }

    /**
     * Retrieves the specified image resource.
     *
     * @param category category containing the image
     * @param key key identifying the image in the category
     * @return the specified image
     */
    private static ImageIcon getImage(String category, String key) {
        if (category == null) throw new IllegalArgumentException(strings[0]);
        if (key == null) throw new IllegalArgumentException(strings[2]);

        ImageIcon resource = container.getImageResource(category, key);
        if (resource == null) {
            throw new ResourceNotFoundException(strings[3], category, key);
        }
        return resource;
    }

    /**
     * Gets the tooltip resource for the given key.
     *
     * @return Returns the tooltip.
     */
    public static String getTooltip(String key) {
        return getProperty(tooltipCategory, key);
    }

    /**
     * Gets the help resource for the given key.
     *
     * @return Returns the help text.
     */
    public static String getHelp(String key) {
        return getProperty(helpCategory, key);
    }

    /**
     * Retrieves the specified resource.
     *
     * @param category category containing the resource
     * @param key key identifying resource in the category
     * @return the specified resource
     */
    public static String getResource(String category, String key) {
        return getProperty(category, key);
    }

    public static ResourceContainer getContainer() { return container; }

    /**
     * Retrieves the specified property.
     *
     * @param category property category
     * @param key key to lookup
     * @return value associated with the specified key
     */
    private static String getProperty(String category, String key) {
        if (category == null) throw new IllegalArgumentException(strings[0]);
        if (key == null) throw new IllegalArgumentException(strings[2]);

        String value = container.getPropertyResource(category, key);
        if (value == null) {
            throw new ResourceNotFoundException(strings[1], category, key);
        }
        return value;
    }

    public static String getFooter(String key) {
        return getProperty(footerCategory, key);
    }

    private static final String[] strings;
    static {
        footerCategory = decodeString(decodeChars(""));
        labelCategory = decodeString(decodeChars(""));
        tooltipCategory = decodeString(decodeChars(""));
        iconCategory = decodeString(decodeChars(""));
        titleCategory = decodeString(decodeChars(""));
        helpCategory = decodeString(decodeChars(""));
        String[] decodedStrings = new String[6];
        {
            String[] target = decodedStrings;
            int index = 0;
            String encoded = "";
            decodeLoop:
            for (;;) {
                String plainString = decodeString(decodeChars(encoded));
                switch (index) {
                case 0:
                    target[0] = plainString;
                    target = decodedStrings;
                    index = 1;
                    encoded = "";
                    continue;
                case 1:
                    target[1] = plainString;
                    target = decodedStrings;
                    index = 2;
                    encoded = "";
                    continue;
                case 2:
                    target[2] = plainString;
                    target = decodedStrings;
                    index = 3;
                    encoded = "";
                    continue;
                case 3:
                    target[3] = plainString;
                    target = decodedStrings;
                    index = 4;
                    encoded = "";
                    continue;
                case 4:
                    target[4] = plainString;
                    target = decodedStrings;
                    index = 5;
                    encoded = "";
                    continue;
                case 5:
                    target[5] = plainString;
                    break decodeLoop;
                }
            }
        }
        strings = decodedStrings;
        decodeString(decodeChars(""));
        ClassLoader loader;
        try {
            loader = ClassLoader.getSystemClassLoader();
        } catch (Exception e) {
            throw new RuntimeException(strings[5], e);
        }
        String propFile = decodeString(decodeChars(""));
        try {
            URL configURL = loader.getResource(propFile);
            InputStream propIS = configURL.openStream();
            container =
                    new ResourceProviderAdaptor(
                            new XMLResourceProvider(propIS, false));
        } catch (Exception e) {
            throw new RuntimeException(strings[5], e);
        }
    }

    // a single character gets an extra mask before the main pass
    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x35;
        }
        return chars;
    }

    // masks every character with a repeating five-value key
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int charMask;
            switch (i % 5) {
            case 0:
                charMask = 0x4E;
                break;
            case 1:
                charMask = 0x59;
                break;
            case 2:
                charMask = 0x3B;
                break;
            case 3:
                charMask = 0x11;
                break;
            default:
                charMask = 0x35;
                break;
            }
            chars[i] ^= charMask;
        }
        return new String(chars).intern();
    }
}
