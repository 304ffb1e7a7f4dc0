package vue.exam.core.resource;

import java.awt.Image;
import java.util.EnumMap;
import java.util.Map;

/**
 * The title and the icons of each size of a native window frame.
 */
public class NativeFrameDecoration {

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

        public static IconSize forName(String name) {
            for (IconSize size : values()) {
                if (size.name.equals(name))
                    return size;
            }
            throw new IllegalArgumentException(name);
        } // forName
    }

    private final String title;
    private final Map<IconSize, Image> images = new EnumMap<IconSize, Image>(IconSize.class);

    public NativeFrameDecoration(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void addImage(IconSize size, Image image) {
        images.put(size, image);
    }

    public Image getImage(IconSize size) {
        return images.get(size);
    }
}
