/*
 * Scans one page through ScannerService, given a list of scanner names and a Scanner, and checks
 * the image size; the second test differs only by a list without the second name and expects the
 * scan to fail.
 */
package vue.exam.driver.ui.components.scannedresponse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class ScannerServiceTest {

    @Test
    void scansAPageOfThePaperSizeWithThePreferredScanner() throws Exception {
        final ScannerService service = new ScannerService(Arrays.asList("office", "STAND-IN"), new Scanner());

        final File page = service.scanPage(100, PaperSize.A4);
        final BufferedImage image = ImageIO.read(page);
        // The image is already read into memory, so the file can go before the checks.
        page.delete();

        // A4 is 8.27 by 11.69 inches, so at 100 per inch the page is 827 by 1169 pixels.
        assertEquals(827, image.getWidth());
        assertEquals(1169, image.getHeight());
    }

    @Test
    void failsWithoutAPreferredScanner() {
        final ScannerService service = new ScannerService(Arrays.asList("office"), new Scanner());

        // The scan is expected to fail when the list holds only "office".
        assertThrows(Exception.class, () -> service.scanPage(100, PaperSize.LETTER));
    }
}
