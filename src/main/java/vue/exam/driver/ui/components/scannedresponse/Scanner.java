package vue.exam.driver.ui.components.scannedresponse;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The scanning device.
 * Stand-in for the scanner driver: it offers one scanner and hands back a blank white page image
 * of the requested size as a PNG file.
 */
public class Scanner {

    /** The name of the one scanner this stand-in offers. */
    public static final String STAND_IN_NAME = "stand-in";

    public List<String> listScannerNames() {
        return Collections.singletonList(STAND_IN_NAME);
    }

    public boolean isScannerAvailable() {
        return true;
    }

    /**
     * Scans a page and waits for the image.
     *
     * @return a new temporary PNG file of width x height pixels
     */
    public File scanPageSynchronously(final String scannerName, final int dpi, final int width, final int height,
                                      final int pages) throws IOException {
        if (scannerName == null) {
            // A null scanner name fails before any image is made.
            throw new IOException("no scanner selected");
        }
        // Width and height must be positive, or BufferedImage throws IllegalArgumentException.
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = image.createGraphics();
        // A new image starts black, so it is filled white.
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.dispose();
        // Each scan makes a new temporary file, which the caller then owns.
        final File file = File.createTempFile("scan", ".png");
        ImageIO.write(image, "png", file);
        return file;
    } // scanPageSynchronously
}
