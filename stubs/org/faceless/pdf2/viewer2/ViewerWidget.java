// Stand-in for a commercial PDF library and viewer (org.faceless.pdf2.*), which no registry serves.
// Plain stand-in: documents are lists of pages with a size; nothing is parsed or rendered.
package org.faceless.pdf2.viewer2;

/** A feature shown as a button in a group of the viewer's tool bar. */
public class ViewerWidget extends ViewerFeature {

    private PDFViewer viewer;
    private String buttonGroup;
    private String iconName;
    private String toolTip;

    public ViewerWidget(String name) {
        super(name);
    }

    public void setButton(String group, String iconName, String toolTip) {
        this.buttonGroup = group;
        this.iconName = iconName;
        this.toolTip = toolTip;
    }

    public void initialize(PDFViewer viewer) {
        this.viewer = viewer;
    }

    public PDFViewer getViewer() {
        return viewer;
    }

    public void action(ViewerEvent event) {
    }
}
