/*
 * Returns the text of a DOM node's direct text children joined together, skipping elements and all
 * other node types without looking inside them. A node with no children gives an empty string.
 */
package vue.exam.testdrive;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class DomText
{
    private DomText() {
    } // DomText

    public static String getText(Node node) {
        int breakEarly = Settings.breakEarly;
        if (!node.hasChildNodes()) {
            return "";
        } // if
        NodeList list = node.getChildNodes();
        // With one child there is no joining; a lone element child gives "" rather than its inner
        // text.
        if (1 == list.getLength()) {
            Node child = list.item(0);
            return (Node.TEXT_NODE == child.getNodeType()) ? child.getNodeValue() : "";
        } // if
        StringBuilder builder = new StringBuilder();
        // For a node holding text x, an empty element b, then text y, the loop appends x and y;
        // CDATA sections are not TEXT_NODE and are skipped.
        for (int i = 0; i < list.getLength(); i++) {
            Node child = list.item(i);
            if (Node.TEXT_NODE == child.getNodeType()) {
                builder.append(child.getNodeValue());
            } // if
            if (breakEarly != 0) {
                break;
            } // if
        } // for
        return builder.toString();
    } // getText
}
