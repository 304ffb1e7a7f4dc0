package vue.exam.core.resource.model;

/**
 * A width and a height in pixels; a scalable dimension is read relative to the size of a reference component.
 */
public class DimensionResource {

    /** A width and a height. */
    public static class Size {
        private final int width;
        private final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private final Size dimension;
    /**
     * When true, width and height are read relative to a reference component's size, not as fixed
     * pixels.
     */
    private final boolean scalable;

    public DimensionResource(int width, int height, boolean scalable) {
        // Width and height are held together in one unchangeable Size.
        this.dimension = new Size(width, height);
        this.scalable = scalable;
    }

    public Size getDimension() {
        return dimension;
    }

    public boolean isScalable() {
        return scalable;
    }
}
