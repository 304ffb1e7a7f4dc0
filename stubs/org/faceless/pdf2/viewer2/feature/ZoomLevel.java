// Stand-in for a commercial PDF library and viewer (org.faceless.pdf2.*), which no registry serves.
// Plain stand-in: documents are lists of pages with a size; nothing is parsed or rendered.
package org.faceless.pdf2.viewer2.feature;

import org.faceless.pdf2.viewer2.ViewerWidget;

/** Field widget showing the zoom level. */
public class ZoomLevel extends ViewerWidget {

    public ZoomLevel() {
        super("ZoomLevel");
    }
}
