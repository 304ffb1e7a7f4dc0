package vue.exam.driver.ui.components.legacyexternalitem.flash;

import java.awt.Dimension;

/**
 * Base size of a Flash movie and the size it is displayed at.
 */
public final class FlashDisplaySize {

    private Dimension baseSize;
    private Dimension displaySize;

    public synchronized Dimension getBaseSize() {
        return baseSize;
    }

    public synchronized void setBaseSize(final Dimension baseSize) {
        this.baseSize = baseSize;
    }

    /**
     * @return the display size, or the base size while none is set
     */
    public synchronized Dimension getDisplaySize() {
        // Setting the display size to null falls back to the base size again.
        return displaySize != null ? displaySize : baseSize;
    }

    public synchronized void setDisplaySize(final Dimension displaySize) {
        this.displaySize = displaySize;
    }
}
