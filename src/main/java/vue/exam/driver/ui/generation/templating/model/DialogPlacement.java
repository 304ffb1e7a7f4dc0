package vue.exam.driver.ui.generation.templating.model;

import com.vue.core.ui.screen.ScreenDimension;

import java.awt.Dimension;

import javax.swing.SwingConstants;

/**
 * How a dialog is sized and placed on the screen: its size (or the size its content asks for, no
 * larger than the maximum), whether the candidate may resize it, and its alignment on the screen
 * ({@link SwingConstants#LEFT}, {@link SwingConstants#RIGHT}, {@link SwingConstants#TOP},
 * {@link SwingConstants#BOTTOM}; anything else centres).
 */
public class DialogPlacement {

    /** A width and a height, in pixels or in percent of the screen. */
    public static class Extent {
        private final int width;
        private final int height;
        /**
         * When set, width and height are percentages of the screen; otherwise they are pixels.
         */
        private final boolean relative;

        public Extent(final int width, final int height, final boolean relative) {
            this.width = width;
            this.height = height;
            this.relative = relative;
        }

        /** The extent in pixels on a screen of the given size. */
        public Dimension getDimension(final ScreenDimension screen) {
            if (!relative) {
                return new Dimension(width, height);
            }
            // Multiplying before dividing keeps small percentages from becoming zero. For example,
            // 50% by 75% of a 1280 by 1024 screen gives 640 by 768. Integer division drops
            // fractions, so 33% of 1001 gives 330.
            return new Dimension(screen.getWidth() * width / 100, screen.getHeight() * height / 100);
        } // getDimension
    }

    private final Extent size;
    private final Extent maximumSize;
    private final boolean sizedToContent;
    private final boolean sizeAdjustable;
    /**
     * Expected to be one of the SwingConstants named above; any other value centres the dialog.
     */
    private final int halign;
    private final int valign;

    public DialogPlacement(final Extent size, final Extent maximumSize, final boolean sizedToContent,
            final boolean sizeAdjustable, final int halign, final int valign) {
        this.size = size;
        this.maximumSize = maximumSize;
        this.sizedToContent = sizedToContent;
        this.sizeAdjustable = sizeAdjustable;
        this.halign = halign;
        this.valign = valign;
    }

    public Extent getSize() {
        return size;
    }

    public Extent getMaximumSize() {
        return maximumSize;
    }

    public boolean isSizedToContent() {
        return sizedToContent;
    }

    public boolean isSizeAdjustable() {
        return sizeAdjustable;
    }

    public int getHalign() {
        return halign;
    }

    public int getValign() {
        return valign;
    }
}
