/*
 * Handles page-navigation actions in a PDF viewer panel. matches accepts an action when its type
 * equals one of the entries in STRINGS, and run uses the same type to choose a target page and an
 * optional point. run then turns that point into coordinates inside the page's full view box and
 * passes the page, point and the viewport's zoom to the panel's setPage. STRINGS is filled once by
 * the static initializer, before the constructor or either method can read it.
 */
package vue.exam.driver.ui.components;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;

import org.faceless.pdf2.PDF;
import org.faceless.pdf2.PDFAction;
import org.faceless.pdf2.PDFPage;
import org.faceless.pdf2.viewer2.ActionHandler;
import org.faceless.pdf2.viewer2.DocumentPanel;
import org.faceless.pdf2.viewer2.PagePanel;

/**
 * Handler for page navigation actions
 *
 */
public class GoToActionHandler extends ActionHandler {

    private static final String[] STRINGS;

    // The strings are stored XOR-encoded and decoded once when the class is loaded.
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
        String[] strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
        STRINGS = strings;
    }

    /**
     * Each character is XORed with one of five keys chosen by its index modulo 5, so indexes 0, 5
     * and 10 share a key; the result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public GoToActionHandler() {
        super(STRINGS[9]);
    }
    
    public boolean matches(DocumentPanel panel, PDFAction action) {
        String type = action.getType();
        return type.equals(STRINGS[4]) || type.equals(STRINGS[1]) || type.equals(STRINGS[3]) || type.equals(STRINGS[0]) 
            || type.equals(STRINGS[5]) || type.equals(STRINGS[8]) || type.equals(STRINGS[7])
            || type.equals(STRINGS[6]) || type.equals(STRINGS[2]);
    }
    
    /**
     * The x and y coordinates start as NaN and stay NaN unless the action supplies a usable point,
     * and setPage receives them in that state.
     */
    public void run(DocumentPanel panel, PDFAction action) {
        PDF pdf = panel.getPDF();
        int pageIndex = panel.getPageNumber();
        PDFPage gotoPage = null;
        float gotoX = Float.NaN, gotoY = Float.NaN;
        float gotoZoom = 0;
        Rectangle2D box4 = null;

        String type = action.getType();
        // For this group of types, the first three go-to coordinates are read as x, y and zoom;
        // with fewer than three, x and y stay NaN.
        if (type.equals(STRINGS[1]) || type.equals(STRINGS[4]) || type.equals(STRINGS[3]) || type.equals(STRINGS[0])) {
            gotoPage = action.getPage();
            if (gotoPage != null) {
                box4 = PagePanel.getFullPageView(gotoPage);
                float[] goToArr = action.getGoToCoordinates();
                if (goToArr != null && goToArr.length >= 3) {
                    gotoX = goToArr[0];
                    gotoY = goToArr[1];
                    gotoZoom = goToArr[2];
                }
            }
        } else if (type.equals(STRINGS[5])) {
            gotoPage = action.getPage();
            if (gotoPage != null) {
                box4 = PagePanel.getFullPageView(gotoPage);
                float[] goToArr = action.getGoToCoordinates();
                // The four values are taken as two opposite corners in any order, and the target
                // is their centre; for example, corners (100,500) and (300,200) give nx=100,
                // ny=500, wid=200, hei=300, so x=200 and y=350.
                if (goToArr != null && goToArr.length >= 4) {
                    Dimension size = panel.getViewport().getViewportSize();
                    double mx = size.getWidth() - 4, my = size.getHeight() - 4;
                    int resolution = panel.getToolkit().getScreenResolution();
                    float nx = Math.min(goToArr[0], goToArr[2]);
                    float ny = Math.max(goToArr[1], goToArr[3]);
                    float wid = Math.abs(goToArr[2] - goToArr[0]);
                    float hei = Math.abs(goToArr[3] - goToArr[1]);
                    double zx = (mx / wid);
                    double zy = (my / hei);
                    gotoZoom = (float)Math.min(zx, zy) / resolution * 72;   // ignored: the zoom is taken from the viewport below
                    gotoX = (float)(nx + (wid / 2));
                    gotoY = (float)(ny - (hei / 2));
                }
            }
        } else if (type.equals(STRINGS[6])) {
            // On the last page there is no next page, so gotoPage stays null and the panel is left
            // unchanged.
            if (pageIndex < (pdf.getNumberOfPages()-1)) {
                gotoPage = pdf.getPage(pageIndex+1);
            }
        } else if (type.equals(STRINGS[7])) {
            if (pageIndex > 0) {
                gotoPage = pdf.getPage(pageIndex-1);
            }
        } else if (type.equals(STRINGS[8])) {
            gotoPage = pdf.getPage(0);
        } else if (type.equals(STRINGS[2])) {
            gotoPage = pdf.getPage(pdf.getNumberOfPages()-1);
        }
        
        // box4 is set only in the two coordinate branches, and only those branches make x or y
        // non-NaN, so the box is read only when it exists.
        if (gotoPage != null && pdf.getPages().contains(gotoPage) ) {
            if (gotoX == gotoX) {    // false only if gotoX==NaN
                // x becomes an offset from the left edge of the view box; with minX 0 and width
                // 612, an x of 700 falls outside and is reset to NaN.
                gotoX -= box4.getMinX();
                if (gotoX < 0 || gotoX > box4.getWidth()) {
                    gotoX = Float.NaN;
                }
            }
            if (gotoY == gotoY) {
                // y is flipped so that it counts down from the top edge: with maxY 792, a y of 350
                // becomes 442.
                gotoY = (float)(box4.getMaxY() - gotoY);
                if (gotoY < 0 || gotoY > box4.getHeight()) {
                    gotoY = Float.NaN;
                }
            }
            gotoZoom = panel.getViewport().getTargetZoom(panel.getViewport().getZoomMode(), gotoPage);
            panel.setPage(gotoPage, gotoX, gotoY, gotoZoom);
        }
    }
    
}
