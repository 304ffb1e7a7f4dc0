// Stand-in for a commercial PDF library and viewer (org.faceless.pdf2.*), which no registry serves.
// Plain stand-in: documents are lists of pages with a size; nothing is parsed or rendered.
package org.faceless.pdf2.viewer2;

import java.util.EventObject;

/** An action of the user on a viewer widget. */
public class ViewerEvent extends EventObject {

    public ViewerEvent(Object source) {
        super(source);
    }
}
