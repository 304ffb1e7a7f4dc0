package vue.exam.driver.ui.components.essay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Converts the text of an essay document to the HTML fragment the essay's answer is kept as, and back.
 * The fragment holds the text with its bold (b), italic (i) and underline (u) runs and line breaks (br).
 */
public final class HtmlCodec {

    /**
     * Group 1 is the "/" of a closing tag, group 2 the tag name, group 3 the "/" of a self-closing
     * tag, and group 4 a run of text between tags. Attributes inside a tag are skipped.
     */
    private static final Pattern TOKEN = Pattern.compile("<(/?)([a-zA-Z]+)[^>]*?(/?)>|([^<]+)");

    private final StyledDocument document;

    public HtmlCodec(final StyledDocument document) {
        this.document = document;
    }

    /**
     * @return the HTML fragment for the characters from start (inclusive) to end (exclusive)
     */
    public String toHTML(final int start, final int end) throws BadLocationException {
        final StringBuilder html = new StringBuilder();
        int position = start;
        while (position < end) {
            final Element run = document.getCharacterElement(position);
            // A run is clipped to end, so a run that crosses the end is exported only in part.
            final int runEnd = Math.min(end, run.getEndOffset());
            final AttributeSet attributes = run.getAttributes();
            final String text = document.getText(position, runEnd - position);
            final StringBuilder open = new StringBuilder();
            final StringBuilder close = new StringBuilder();
            if (StyleConstants.isBold(attributes)) {
                open.append("<b>");
                // Closing tags are prepended so they nest in reverse: bold and italic give
                // "<b><i>x</i></b>".
                close.insert(0, "</b>");
            }
            if (StyleConstants.isItalic(attributes)) {
                open.append("<i>");
                close.insert(0, "</i>");
            }
            if (StyleConstants.isUnderline(attributes)) {
                open.append("<u>");
                close.insert(0, "</u>");
            }
            html.append(open).append(escape(text)).append(close);
            position = runEnd;
        }
        return html.toString();
    } // toHTML

    /**
     * Inserts an HTML fragment into the document at the offset, as styled text.
     */
    public static void insertHTML(final String html, final StyledDocument document, final int offset)
            throws BadLocationException {
        int position = offset;
        // These count open tags, so "<b><b>x</b></b>" stays bold until the last close. The
        // Math.max calls keep a stray closing tag from going below zero.
        int bold = 0;
        int italic = 0;
        int underline = 0;
        final Matcher matcher = TOKEN.matcher(html);
        while (matcher.find()) {
            if (matcher.group(4) != null) {
                final SimpleAttributeSet attributes = new SimpleAttributeSet();
                StyleConstants.setBold(attributes, bold > 0);
                StyleConstants.setItalic(attributes, italic > 0);
                StyleConstants.setUnderline(attributes, underline > 0);
                final String text = unescape(matcher.group(4));
                document.insertString(position, text, attributes);
                // the document may style inserted text after its caret; the fragment's styles win
                document.setCharacterAttributes(position, text.length(), attributes, false);
                position += text.length();
                continue;
            }
            final String tag = matcher.group(2).toLowerCase();
            // The step is -1 for a closing tag, 0 for a self-closing one such as "<br/>", and 1
            // for an opening one.
            final int step = "/".equals(matcher.group(1)) ? -1 : ("/".equals(matcher.group(3)) ? 0 : 1);
            if ("b".equals(tag) || "strong".equals(tag)) {
                bold = Math.max(0, bold + step);
            } else if ("i".equals(tag) || "em".equals(tag)) {
                italic = Math.max(0, italic + step);
            } else if ("u".equals(tag)) {
                underline = Math.max(0, underline + step);
            } else if ("br".equals(tag) || ("p".equals(tag) && step < 0)) {
                document.insertString(position, "\n", SimpleAttributeSet.EMPTY);
                position++;
            }
        }
    } // insertHTML

    /**
     * @return the plain text of an HTML fragment: tags dropped, line breaks kept, entities resolved
     */
    public static String normalize(final String html) {
        if (html == null) {
            return "";
        }
        // For example, "a<br/>b&amp;c" gives "a\nb&c".
        final String text = html.replaceAll("(?i)<br\\s*/?>|</p>", "\n").replaceAll("<[^>]*>", "");
        return unescape(text);
    } // normalize

    private static String escape(final String text) {
        // The & is replaced first so that the & of an added "&lt;" is not escaped again. For
        // example, "a<b" becomes "a&lt;b".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br/>");
    }

    private static String unescape(final String text) {
        // "&amp;" is resolved last so that "&amp;lt;" becomes "&lt;" and not "<".
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&nbsp;", " ")
                   .replace("&quot;", "\"").replace("&amp;", "&");
    }
}
