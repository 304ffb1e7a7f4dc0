/*
 * Paints one image centered in the panel, in FIT_WINDOW scaled by a single factor so that both
 * sides fit, or in ACTUAL_SIZE at its own size. setFitOption revalidates because the preferred
 * size depends on the option, and it repaints because the drawing does too. The panel is the
 * image's observer, so painting waits until the image reports a width and a height.
 */
package com.vue.core.ui.component.image;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * Shows an image, either at its actual size or scaled, keeping its proportions, to fit the panel.
 */
public class ImageViewPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /** How the image is fitted to the panel; the name is the key of the option's label. */
    public enum FitOption {
        FIT_WINDOW("fitWindow"), ACTUAL_SIZE("actualSize");

        private final String fitOptionName;

        FitOption(String fitOptionName) {
            this.fitOptionName = fitOptionName;
        }

        public String getFitOptionName() {
            return fitOptionName;
        }
    }

    private final Image image;

    private FitOption fitOption = FitOption.FIT_WINDOW;

    public ImageViewPanel(Image image) {
        this.image = image;
    }

    public void setFitOption(FitOption fitOption) {
        this.fitOption = fitOption;
        revalidate();
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        // Only ACTUAL_SIZE asks for the image's size; otherwise the JPanel default is used, so the
        // panel takes whatever size its layout gives.
        if (fitOption == FitOption.ACTUAL_SIZE && image != null) {
            return new Dimension(image.getWidth(this), image.getHeight(this));
        }
        return super.getPreferredSize();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // getWidth(this) is -1 while the image is still loading; as the observer, the panel is
        // repainted when more data arrives and the image is drawn then.
        if (image == null || image.getWidth(this) <= 0 || image.getHeight(this) <= 0) {
            return;
        }
        int w = image.getWidth(this);
        int h = image.getHeight(this);
        if (fitOption == FitOption.FIT_WINDOW) {
            // The smaller ratio fits both sides: a 400x200 image in a 300x300 panel gets factor
            // 0.75 and is drawn 300x150 at y 75; small images are scaled up too.
            double factor = Math.min(getWidth() / (double) w, getHeight() / (double) h);
            w = (int) Math.round(w * factor);
            h = (int) Math.round(h * factor);
        }
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        // In ACTUAL_SIZE an image larger than the panel gets negative offsets and is cropped
        // evenly on both sides.
        g2.drawImage(image, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, this);
    }

}
