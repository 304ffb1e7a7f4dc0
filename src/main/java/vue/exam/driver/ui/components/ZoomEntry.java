/*
 * Wraps a zoom factor as a media source entry, reading its display name and numeric factor once at
 * construction, so the entry does not follow later changes to the source object.
 */
package vue.exam.driver.ui.components;

import vue.exam.driver.ui.controller.ZoomFactor;

public class ZoomEntry implements MediaSource {
    /**
     * Without a zoom factor outside debug mode, the entry falls back to the decoded default name
     * and a factor of 1.0, which leaves the size unchanged.
     */
    public ZoomEntry(final ZoomFactor zoomFactor) {
        if (zoomFactor == null && !BaseInputComponent.debugMode) {
            this.displayName = defaultName;
            this.factor = 1.0;
            return;
        }
        this.displayName = zoomFactor.getDisplayName();
        this.factor = zoomFactor.getFactor();
    }

    @Override public String getDisplayName() {
        return this.displayName;
    }

    public double getFactor() {
        return this.factor;
    }

    private final String displayName;
    private final double factor;

    /**
     * Decoded once at class load and interned; used only for the fallback when no zoom factor is
     * given.
     */
    private static final String defaultName;

    static {
        // XOR-decoded with a repeating five-value key.
        final char[] chars = "".toCharArray();
        int position = 0;
        while (position < chars.length) {
            final int key;
            switch (position % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[position] = (char) (chars[position] ^ key);
            position++;
        }
        defaultName = new String(chars).intern();
    }

}
