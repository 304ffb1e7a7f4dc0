/*
 * Plain stand-in for javax.swing.text.PVParagraphView, a paragraph view that the JDK does not ship. It lives in the
 * JDK's own package, so it is built and run by patching the java.desktop module (pom.xml: --patch-module); it is
 * the JDK's ParagraphView as IndentedParagraphView extends it, and adds nothing.
 */
package javax.swing.text;

public class PVParagraphView extends ParagraphView {

    public PVParagraphView(Element elem) {
        super(elem);
    }
}
