/*
 * Exposes an image together with its width, height and depth.
 */
package vue.exam.driver.ui.components;

import java.awt.Image;

public interface ImageProvider {
    int getWidth();

    int getHeight();

    Image getImage();

    int getDepth();
}
