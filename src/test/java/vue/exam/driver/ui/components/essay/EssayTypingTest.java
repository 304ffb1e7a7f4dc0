/*
 * Checks the essay's text path. HTML goes into a styled document through HtmlCodec and is read
 * back as normalized text for AnswerScorer's word count. Character-by-character typing is grouped
 * by a TypingUndoableEdit into one undoable step. A last test checks that an EssayDocument whose
 * HTML insertion throws still passes later edits to its undo listeners.
 */
package vue.exam.driver.ui.components.essay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;
import javax.swing.undo.UndoableEdit;

import org.junit.jupiter.api.Test;

import vue.exam.driver.ui.components.TypingUndoableEdit;
import vue.exam.driver.ui.controllers.validator.AnswerScorer;

class EssayTypingTest {

    /** The answer as the essay keeps it (HTML), read back as the text whose words are counted. */
    private static String answerText(final StyledDocument document) throws Exception {
        // The second test shows the normalized text: break tags become newlines and entities
        // become their characters.
        return HtmlCodec.normalize(new HtmlCodec(document).toHTML(0, document.getLength()));
    }

    @Test
    void typedEssayCountsWordsAndUndoesTheTyping() throws Exception {
        final JTextPane pane = new JTextPane();
        final StyledDocument document = pane.getStyledDocument();
        HtmlCodec.insertHTML("Answer:<br/>", document, 0);
        final TypingUndoableEdit edit = new TypingUndoableEdit(60000, 100);
        // Every edit the document reports is added into the single grouping edit.
        document.addUndoableEditListener(e -> edit.addEdit(e.getEdit()));

        // The typing runs on the event thread, one replaceSelection per character, so thirteen
        // separate insertions reach the grouping edit.
        SwingUtilities.invokeAndWait(() -> {
            pane.setCaretPosition(document.getLength());
            for (final char c : "the quick fox".toCharArray()) {
                pane.replaceSelection(String.valueOf(c));
            }
        });
        assertEquals("Answer:\nthe quick fox", answerText(document));
        // "Answer:" plus the three typed words gives 4.
        assertEquals(4, new AnswerScorer().countWords(answerText(document)));

        // the typing is one edit: undo takes it back at once
        assertTrue(edit.canUndo());
        edit.undo();
        // A single undo removes all thirteen insertions, leaving only the inserted HTML.
        assertEquals("Answer:\n", answerText(document));
        assertEquals(1, new AnswerScorer().countWords(answerText(document)));
    }

    @Test
    void answerHtmlKeepsStylesAndBreaks() throws Exception {
        final StyledDocument document = new JTextPane().getStyledDocument();
        HtmlCodec.insertHTML("a <b>bold</b> &amp; <i>it</i><br/>end", document, 0);

        assertEquals("a bold & it\nend", answerText(document));
        // Offset 3 falls inside "bold", which spans offsets 2 to 5.
        assertTrue(StyleConstants.isBold(document.getCharacterElement(3).getAttributes()));
        // The document writes back the same markup it was given.
        assertEquals("a <b>bold</b> &amp; <i>it</i><br/>end", new HtmlCodec(document).toHTML(0, document.getLength()));
    }

    @Test
    void typingAfterAnHtmlInsertionThatFailedReachesTheUndoListeners() throws Exception {
        final EssayDocument document = new EssayDocument();
        final List<UndoableEdit> edits = new ArrayList<UndoableEdit>();
        document.addUndoableEditListener(e -> edits.add(e.getEdit()));
        // Offset 5 lies past the end of the empty document.
        assertThrows(BadLocationException.class, () -> document.insertHTML(5, "past the end"));

        document.insertString(0, "typed", null);
        // Exactly one edit, the one from insertString, reaches the listener.
        assertEquals(1, edits.size());
    }
}
