package vue.exam.core.resource.model;

import java.util.EnumMap;
import java.util.Map;

/**
 * The title and the icon images of each size of a native window frame.
 */
public class FrameDecoration {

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
    private final Map<IconSize, ResourceData> images = new EnumMap<IconSize, ResourceData>(IconSize.class);

    public FrameDecoration(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setImage(IconSize size, ResourceData image) {
        images.put(size, image);
    }

    public ResourceData getImage(IconSize size) {
        return images.get(size);
    }
}
