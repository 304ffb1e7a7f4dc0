package vue.exam.core.resource;

import java.awt.ComponentOrientation;
import java.net.URL;
import java.util.Locale;

/**
 * The languages the program's resources are given in; each has a resource container on the class path.
 */
public enum LanguageCode {
    ENGLISH_US("en-US");

    private final String id;

    LanguageCode(String id) {
        this.id = id;
    }

    public String getID() {
        return id;
    }

    /**
     * Exact, case-sensitive match on the id. An unknown or null id throws
     * IllegalArgumentException.
     */
    public static LanguageCode fromID(String id) {
        for (LanguageCode code : values()) {
            if (code.id.equals(id))
                return code;
        }
        throw new IllegalArgumentException("Unknown language: " + id);
    } // fromID

    /** @return the location of the resource container of this language */
    public URL getResourceURL() {
        // The name is relative to this class's package, as in en-US.xml beside it. The result is
        // null if no such resource exists.
        return LanguageCode.class.getResource(id + ".xml");
    }

    public boolean isLeftToRight() {
        // The orientation comes from the locale of the id as a language tag.
        return ComponentOrientation.getOrientation(Locale.forLanguageTag(id)).isLeftToRight();
    }
}
