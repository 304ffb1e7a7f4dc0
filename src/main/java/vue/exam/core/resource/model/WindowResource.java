/*
 * Describes a window by its title, icon, alignment, two sizing flags, three dimensions and a frame
 * decoration. All of these are set once in the constructor and read through getters, with no
 * checks on any value.
 */
package vue.exam.core.resource.model;

/**
 * A window: title, icon, alignment, sizes and frame decoration.
 */
public class WindowResource {
    private final String title;
    private final ResourceData icon;
    /**
     * The alignments are boxed Integers, so either one may be null; a reader must check for null
     * before unboxing.
     */
    private final Integer halign;
    private final Integer valign;
    private final boolean sizedToContent;
    private final boolean sizeAdjustable;
    /**
     * Each of the three sizes is a DimensionResource that may be scalable relative to a reference
     * component. Any of them may be null, because the constructor does not check.
     */
    private final DimensionResource size;
    private final DimensionResource minimumSize;
    private final DimensionResource maximumSize;
    /**
     * The frame decoration is typed on ResourceData, so its icon images are still raw bytes with a
     * description, not decoded images.
     */
    private final FrameDecoration<ResourceData> frameDecoration;

    public WindowResource(String title, ResourceData icon, Integer halign, Integer valign, boolean sizedToContent, boolean sizeAdjustable,
            DimensionResource size, DimensionResource minimumSize, DimensionResource maximumSize, FrameDecoration<ResourceData> frameDecoration) {
        this.title = title;
        this.icon = icon;
        this.halign = halign;
        this.valign = valign;
        this.sizedToContent = sizedToContent;
        this.sizeAdjustable = sizeAdjustable;
        this.size = size;
        this.minimumSize = minimumSize;
        this.maximumSize = maximumSize;
        this.frameDecoration = frameDecoration;
    }

    public String getTitle() {
        return title;
    }

    public ResourceData getIcon() {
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

    public DimensionResource getMinimumSize() {
        return minimumSize;
    }

    public DimensionResource getMaximumSize() {
        return maximumSize;
    }

    public FrameDecoration<ResourceData> getFrameDecoration() {
        return frameDecoration;
    }
}
