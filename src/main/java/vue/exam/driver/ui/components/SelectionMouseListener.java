/*
 * Turns mouse gestures on a StyledTextPane into a text selection handed to the pane's markup
 * controller. A press starts a selection on the controller and puts the caret at the document
 * offset under the pointer. Drags and the release move the dot, so the caret selection stretches
 * from that mark. On release, if dot and mark differ, the range is ordered and passed as a single
 * MarkupRegion. Every handler first logs its event through logEvent.
 */
package vue.exam.driver.ui.components;

import com.vue.exam.module.ui.markup.MarkupRegion;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.Caret;

import org.apache.log4j.Logger;

final class SelectionMouseListener extends MouseAdapter {

    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    private static final Logger log = Logger.getLogger(SelectionMouseListener.class);

    private final StyledTextPane pane;

    SelectionMouseListener(StyledTextPane pane) {
        this.pane = pane;
    }

    /**
     * Builds one info line from the caller's message, the event's consumed flag and the pointer
     * coordinates as doubles, so a point at (12, 40) prints as 12.0,40.0 followed by ')'.
     */
    public static void logEvent(MouseEvent event, String message) {
        Point point = event.getPoint();

        log.info(message +
                strings[2] +
                event.isConsumed() +
                strings[1] +
                point.getX() + ',' + point.getY() + ')');
    }

    @Override
    public void mouseDragged(MouseEvent mouseEvent) {
        logEvent(mouseEvent, strings[0]);

        // viewToModel maps the pointer position to a document offset. moveDot keeps the mark set
        // on press, so the selection spans mark to dot.
        int viewPoint = pane.viewToModel(mouseEvent.getPoint());

        Caret selectionCursor = pane.getCaret();

        selectionCursor.moveDot(viewPoint);
    }

    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        logEvent(mouseEvent, strings[4]);

        pane.getMarkupController().beginSelection();

        int viewPoint = pane.viewToModel(mouseEvent.getPoint());

        Caret selectionCursor = pane.getCaret();

        // setDot puts both dot and mark at the press offset, which becomes the fixed end of the
        // selection.
        selectionCursor.setDot(viewPoint);
    }

    @Override
    public void mouseReleased(MouseEvent mouseEvent) {
        logEvent(mouseEvent, strings[3]);

        int viewPoint = pane.viewToModel(mouseEvent.getPoint());

        Caret selectionCursor = pane.getCaret();

        selectionCursor.moveDot(viewPoint);

        int dot = selectionCursor.getDot();
        int mark = selectionCursor.getMark();

        // Equal dot and mark mean a click without a range, and in that case no selection is sent.
        if (dot != mark) {
            // A leftward drag leaves dot below mark; for example, mark 40 and dot 12 become the
            // region 12 to 40.
            int start = Math.min(dot, mark);
            int end = Math.max(dot, mark);

            MarkupRegion region = new MarkupRegion(start, end);

            List<MarkupRegion> regionList = new ArrayList<MarkupRegion>(1);

            regionList.add(region);

            pane.getMarkupController().setSelection(regionList);
        }
    }

    /**
     * Decodes an embedded string by XOR-ing each character with a repeating five-value key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            // Index 8 gives 8 % 5 = 3, so that character is XOR-ed with 70.
            switch (index % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        // Interning makes equal decoded strings resolve to one pooled instance.
        return new String(chars).intern();
    }
}
