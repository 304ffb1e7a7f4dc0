/*
 * Exposes an AWT Image through the ImageProvider interface and returns the image itself from
 * getImage. Its size queries pass a null ImageObserver. The line measurer given at construction is
 * stored but not read here.
 */
package vue.exam.driver.ui.components;

import java.awt.Image;
import java.awt.image.ImageObserver;

class ImageSourceAdapter implements ImageProvider {
    final Image image;

    ImageSourceAdapter(DefaultLineMeasurer lineMeasurer, Image image) {
        this.lineMeasurer = lineMeasurer;
        this.image = image;
    }

    @Override
    public int getWidth() {
        Image image = this.image;
        // With a null observer, an Image size query returns -1 while the size is still unknown,
        // and no later notification follows.
        ImageObserver dummyObserver = null;

        return image.getHeight(dummyObserver);
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public int getDepth() {
        Image image = this.image;
        ImageObserver dummyObserver = null;

        return image.getWidth(dummyObserver);
    }

    @Override
    public Image getImage() {
        return image;
    }

    final DefaultLineMeasurer lineMeasurer;
}
