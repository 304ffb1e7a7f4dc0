package vue.exam.driver.ui.swing.text;

import javax.swing.text.View;

/**
 * The vertical alignment of an icon view.
 */
final class IconAlignment {

    private IconAlignment() {
    }

    /**
     * @param ratio the alignment asked for (0 top, 1 baseline)
     * @param view the icon's view
     * @param iconHeight the height of the icon
     * @return the alignment along the y axis; an icon without height sits on the baseline
     */
    static float compute(final float ratio, final View view, final int iconHeight) {
        // An icon with zero or negative height has nothing to align, so it sits on the baseline.
        if (iconHeight <= 0) {
            return 1.0f;
        }
        // Clamped to 0..1: 1.5 gives 1, -0.2 gives 0.
        return Math.max(0f, Math.min(1f, ratio));
    }
}
