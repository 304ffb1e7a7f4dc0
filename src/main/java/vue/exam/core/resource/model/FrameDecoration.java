package vue.exam.core.resource.model;

import java.util.EnumMap;
import java.util.Map;

/**
 * The title and the icon images of each size of a native window frame; the images are of type {@code T}
 * ({@link ResourceData} in the resource model, {@code java.awt.Image} in a
 * {@link vue.exam.core.resource.NativeFrameDecoration}).
 */
public class FrameDecoration<T> {

    /** The icon sizes of a frame. */
    public enum IconSize {
        SMALL("small"), LARGE("large");

        private final String name;

        IconSize(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Matches the lower-case name exactly, so "Small" does not match. Any other name, null
         * included, throws IllegalArgumentException.
         */
        public static IconSize forName(String name) {
            for (IconSize size : values()) {
                if (size.name.equals(name))
                    return size;
            }
            throw new IllegalArgumentException(name);
        } // forName
    }

    private final String title;
    /**
     * Holds at most one image per size. Adding a second image for the same size replaces the
     * first, and a size never added reads as null.
     */
    private final Map<IconSize, T> images = new EnumMap<IconSize, T>(IconSize.class);

    public FrameDecoration(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void addImage(IconSize size, T image) {
        images.put(size, image);
    }

    public T getImage(IconSize size) {
        return images.get(size);
    }
}
