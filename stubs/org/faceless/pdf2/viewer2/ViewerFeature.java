// Stand-in for a commercial PDF library and viewer (org.faceless.pdf2.*), which no registry serves.
// Plain stand-in: documents are lists of pages with a size; nothing is parsed or rendered.
package org.faceless.pdf2.viewer2;

/** A feature of the viewer, known by its name. */
public class ViewerFeature {

    private final String name;

    public ViewerFeature(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
