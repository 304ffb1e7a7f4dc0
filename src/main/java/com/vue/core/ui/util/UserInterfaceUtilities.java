package com.vue.core.ui.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.lang.reflect.InvocationTargetException;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Swing helpers: scaling of fonts and images by zoom and resolution, and running work on the event thread.
 */
public final class UserInterfaceUtilities {

    private static final Logger LOG = Logger.getLogger(UserInterfaceUtilities.class);

    /** Insets of zero. */
    public static final Insets EMPTY_INSETS = new Insets(0, 0, 0, 0);

    /** Java lays out font points at 72 dots per inch. */
    private static final int FONT_DPI = 72;

    private UserInterfaceUtilities() {
    }

    /** @return the pixel size of a font of the given point size designed for the given resolution */
    public static int getDPIAdjustedFontSize(int size, int dpi) {
        // Math.round gives a long, cast back to int. For example, 12 points at 96 dpi is 12 * 96 /
        // 72 = 16 pixels.
        return (int) Math.round(size * (double) dpi / FONT_DPI);
    }

    /** @return the font with its size adjusted as {@link #getDPIAdjustedFontSize(int, int)} does */
    public static Font getDPIAdjustedFont(Font font, int dpi) {
        // getSize() is the integer size, so a fractional point size is truncated before it is
        // scaled.
        return font.deriveFont((float) getDPIAdjustedFontSize(font.getSize(), dpi));
    }

    /** @return the font with its size multiplied by the factor */
    public static Font scaleFont(Font font, double factor) {
        // getSize2D keeps the fraction, so scaling again does not add rounding errors.
        return font.deriveFont((float) (font.getSize2D() * factor));
    }

    /** @return the icon scaled by the factor; the icon itself for a factor of 1 or a null icon */
    public static ImageIcon scaleImageIcon(ImageIcon icon, double factor) {
        return scaleImageIcon(icon, factor, Image.SCALE_SMOOTH);
    }

    private static ImageIcon scaleImageIcon(ImageIcon icon, double factor, int hint) {
        // A factor of 1, or an icon with no size yet, returns the same instance rather than a
        // copy.
        if (icon == null || factor == 1.0 || icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0) {
            return icon;
        }
        // At least 1 pixel, because getScaledInstance rejects a width or height of 0. For example,
        // 10 px at 0.04 rounds to 0 and becomes 1.
        int width = Math.max(1, (int) Math.round(icon.getIconWidth() * factor));
        int height = Math.max(1, (int) Math.round(icon.getIconHeight() * factor));
        ImageIcon scaled = new ImageIcon(icon.getImage().getScaledInstance(width, height, hint));
        scaled.setDescription(icon.getDescription());
        return scaled;
    }

    /** @return the icon scaled from the default screen's resolution to the media's */
    public static ImageIcon getDPIAdjustedImageIcon(ImageIcon icon, Media media) {
        // For example, a media of 192 dpi over a default screen of 96 dpi gives a factor of 2.
        return scaleImageIcon(icon, media.getDPI() / (double) Media.DEFAULT_SCREEN.getDPI(),
                media.getImageScalingHint());
    }

    /** @return the largest factor by which the size fits within the bounds */
    public static double getScaleFactor(Dimension size, Dimension bounds) {
        // The factor can be above 1, which enlarges. For example, 200x100 within 100x100 gives
        // min(0.5, 1.0) = 0.5. A zero size gives an infinite or NaN factor.
        return Math.min(bounds.getWidth() / size.getWidth(), bounds.getHeight() / size.getHeight());
    }

    /** @return the size scaled, keeping its proportions, to fit within the bounds */
    public static Dimension scaleToDimensions(Dimension bounds, Dimension size) {
        // The arguments come in the reverse order of getScaleFactor's.
        double factor = getScaleFactor(size, bounds);
        return new Dimension((int) Math.round(size.getWidth() * factor), (int) Math.round(size.getHeight() * factor));
    }

    /** @return an icon of the image data, or null without data */
    public static ImageIcon getImageIcon(byte[] data) {
        return data == null ? null : new ImageIcon(data);
    }

    /** Scrolls the scroll panes around the component so that it is in view. */
    public static void scrollToComponent(Component component) {
        // The bounds are in the parent's coordinates, so the parent is asked to scroll. It passes
        // the request on to its own ancestors.
        Container parent = component.getParent();
        if (parent instanceof JComponent) {
            ((JComponent) parent).scrollRectToVisible(new Rectangle(component.getBounds()));
        }
    }

    /** Runs the work on the event dispatch thread after the events queued now. */
    public static void invokeLaterOnEDT(Runnable work) {
        SwingUtilities.invokeLater(work);
    }

    /** Waits until the event dispatch thread has handled the events queued now; returns at once on that thread. */
    public static void waitForSwing() {
        // invokeAndWait throws an Error when called on the event thread, so this returns before
        // reaching it.
        if (SwingUtilities.isEventDispatchThread()) {
            return;
        }
        try {
            // The empty task runs only after every event queued before it, so its return shows
            // that they are done.
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                }
            });
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller, who returns without waiting to the end.
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            LOG.error("Waiting for Swing", e);
        }
    }

}
