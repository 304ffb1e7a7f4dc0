/*
 * Checks that ResourceProviderAdaptor turns a WindowResource's FrameDecoration into a
 * NativeFrameDecoration. The title passes through unchanged, and the single large icon arrives as
 * an image 16 pixels wide. The small size, which has no icon, reads as null. The provider is an
 * anonymous AbstractResourceProvider: its lookup answers the WINDOW kind with the prepared window
 * for any location and name, and its other lookups return nothing.
 */
package vue.exam.core.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import vue.exam.core.resource.model.FrameDecoration;
import vue.exam.core.resource.model.ResourceData;
import vue.exam.core.resource.model.WindowResource;

class ResourceProviderAdaptorTest {

    @Test
    void aWindowsFrameIconsReachItsNativeFrameASizeWithoutAnIconLeftEmpty() throws Exception {
        // Encodes a blank 16×16 RGB image as PNG bytes, so the decoration carries real image data
        // that must be decoded to report a width of 16.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", png);
        FrameDecoration<ResourceData> decoration = new FrameDecoration<ResourceData>("Exam");
        decoration.addImage(FrameDecoration.IconSize.LARGE, new ResourceData(png.toByteArray(), "large"));
        // Only the title and the frame decoration of this window are read by the assertions.
        WindowResource window = new WindowResource("Exam", null, null, null, true, false, null, null, null, decoration);
        ResourceProvider provider = new AbstractResourceProvider() {
            protected Object lookup(String kind, String locationId, String name) {
                // Location id and name are ignored, so the "exam" and "main" used in the request
                // below are arbitrary.
                return WINDOW.equals(kind) ? window : null;
            }

            protected ResourceData lookupImageByURI(String uri) {
                return null;
            }

            protected <T> Map<String, T> lookupAll(String locationId, Class<T> clazz) {
                return Collections.emptyMap();
            }
        };

        NativeFrameDecoration frame = new ResourceProviderAdaptor(provider).getWindowResource("exam", "main").getFrameDecoration();
        assertEquals("Exam", frame.getTitle());
        assertEquals(16, frame.getImage(NativeFrameDecoration.IconSize.LARGE).getWidth(null));
        assertNull(frame.getImage(NativeFrameDecoration.IconSize.SMALL), "a size without an icon");
    }
}
