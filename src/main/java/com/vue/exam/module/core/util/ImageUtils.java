package com.vue.exam.module.core.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Image helpers.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /** @return the image as a buffered image with an alpha channel; a buffered image is handed back as it is */
    public static BufferedImage convert(Image image) {
        // A buffered image is returned itself, not copied, so drawing on the result changes the
        // caller's image.
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }
        // waits until the image is loaded, so that its size is known
        Image loaded = new ImageIcon(image).getImage();
        // getWidth and getHeight give -1 while the size is unknown, and BufferedImage rejects a
        // size below 1, hence the floor of 1.
        BufferedImage result = new BufferedImage(Math.max(1, loaded.getWidth(null)), Math.max(1, loaded.getHeight(null)),
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = result.createGraphics();
        try {
            g.drawImage(loaded, 0, 0, null);
        } finally {
            g.dispose();
        }
        return result;
    } // convert
}
