/*
 * Holds a window's title, icon, alignment, sizing flags, three sizes and native frame decoration,
 * each set once in the constructor and read back through a getter.
 */
package vue.exam.core.resource;

import javax.swing.ImageIcon;

/**
 * A window resource: title, icon, alignment and sizes of a window.
 */
public class Window {
    private final String title;
    private final ImageIcon icon;
    /**
     * Boxed, so the constructor accepts null here and the getter returns it unchanged.
     */
    private final Integer halign;
    private final Integer valign;
    /**
     * Kept apart from the three sizes below; this class only stores the flags and does not combine
     * them with the sizes.
     */
    private final boolean sizedToContent;
    private final boolean sizeAdjustable;
    /**
     * Each size is a DimensionResource whose width and height resolve, through getDimension, to
     * pixels or to percentages of a reference component's size.
     */
    private final DimensionResource size;
    private final DimensionResource maximumSize;
    private final DimensionResource minimumSize;
    /**
     * The native frame's title and an image for each icon size.
     */
    private final NativeFrameDecoration frameDecoration;

    public Window(String title, ImageIcon icon, Integer halign, Integer valign, boolean sizedToContent, boolean sizeAdjustable,
            DimensionResource size, DimensionResource maximumSize, DimensionResource minimumSize, NativeFrameDecoration frameDecoration) {
        this.title = title;
        this.icon = icon;
        this.halign = halign;
        this.valign = valign;
        this.sizedToContent = sizedToContent;
        this.sizeAdjustable = sizeAdjustable;
        this.size = size;
        this.maximumSize = maximumSize;
        this.minimumSize = minimumSize;
        this.frameDecoration = frameDecoration;
    }

    public String getTitle() {
        return title;
    }

    public ImageIcon getIcon() {
        return icon;
    }

    public Integer getHalign() {
        return halign;
    }

    public Integer getValign() {
        return valign;
    }

    public boolean isSizedToContent() {
        return sizedToContent;
    }

    public boolean isSizeAdjustable() {
        return sizeAdjustable;
    }

    public DimensionResource getSize() {
        return size;
    }

    public DimensionResource getMaximumSize() {
        return maximumSize;
    }

    public DimensionResource getMinimumSize() {
        return minimumSize;
    }

    public NativeFrameDecoration getFrameDecoration() {
        return frameDecoration;
    }
}
