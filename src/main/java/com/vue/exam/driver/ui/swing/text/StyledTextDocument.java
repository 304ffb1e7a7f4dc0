package com.vue.exam.driver.ui.swing.text;

import com.vue.core.ui.util.Media;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

import vue.exam.driver.ui.swing.text.zoom.ZoomFactor;

/**
 * The document of an item's styled text. It is shown at a zoom factor: the font sizes of its text are
 * its authored sizes times the factor.
 */
public class StyledTextDocument extends DefaultStyledDocument {

    private static final long serialVersionUID = 1L;

    /** Character attribute: the authored font size of a run, before zooming. */
    public static final Object AUTHORED_SIZE = new Object() {
        // A unique object as the key, so no string-named attribute can clash with it. The name
        // shows only when attributes are printed.
        @Override
        public String toString() {
            return "authoredSize";
        }
    };

    private double zoomFactor = 1.0;

    private Media media;

    /**
     * @param text the plain text the document starts with
     */
    public StyledTextDocument(final String text) throws IOException, BadLocationException {
        if (text == null) {
            throw new IOException("no text");
        }
        // The text starts as one plain run in the default style.
        insertString(0, text, null);
    }

    /** Sets the zoom factor that {@link #applyZoomFactor(ZoomFactor)} applies when given none. */
    public void setZoomFactor(final double zoomFactor) {
        // A factor of zero or below would shrink all text to 1 point.
        if (zoomFactor <= 0) {
            throw new IllegalArgumentException("zoom factor must be positive: " + zoomFactor);
        }
        this.zoomFactor = zoomFactor;
    }

    /**
     * Sizes all text at a zoom factor: each run's font size becomes its authored size times the factor.
     *
     * @param zoom the factor, or null for the document's own zoom factor
     */
    public void applyZoomFactor(final ZoomFactor zoom) {
        final double factor = (zoom == null) ? zoomFactor : zoom.getFactor();
        // Attributes are changed on the elements directly rather than through
        // setCharacterAttributes, so the lock is taken by hand.
        writeLock();
        try {
            applyZoom(getDefaultRootElement(), factor);
        } finally {
            writeUnlock();
        }
        // The direct changes fire no event of their own. This change over the whole text makes
        // views lay it out again.
        final DefaultDocumentEvent change = new DefaultDocumentEvent(0, getLength(), DocumentEvent.EventType.CHANGE);
        change.end();
        fireChangedUpdate(change);
    } // applyZoomFactor

    private void applyZoom(final Element element, final double factor) {
        if (!element.isLeaf()) {
            for (int i = 0; i < element.getElementCount(); i++) {
                applyZoom(element.getElement(i), factor);
            }
            return;
        }
        final AttributeSet attributes = element.getAttributes();
        // The first zoom stores the size from before zooming, and later zooms start from it, so
        // factors never compound. For example, authored 12 at 1.5 gives 18, then at 2.0 gives 24,
        // not 36.
        Integer authored = (Integer) attributes.getAttribute(AUTHORED_SIZE);
        if (authored == null) {
            // The size resolves through the paragraph and the default style, and falls back to 12.
            authored = StyleConstants.getFontSize(attributes);
        }
        final SimpleAttributeSet zoomed = new SimpleAttributeSet();
        zoomed.addAttribute(AUTHORED_SIZE, authored);
        // At least 1 point for small factors.
        StyleConstants.setFontSize(zoomed, Math.max(1, (int) Math.round(authored * factor)));
        ((MutableAttributeSet) attributes).addAttributes(zoomed);
    } // applyZoom

    /**
     * Gives a range of the text a highlight background (a highlight decoration of the item).
     */
    public void applyHighlightBackgroundColorDecoration(final int start, final int length, final Color background) {
        final SimpleAttributeSet highlight = new SimpleAttributeSet();
        StyleConstants.setBackground(highlight, background);
        // With replace false, the run keeps its other attributes, including its zoomed size.
        setCharacterAttributes(start, length, highlight, false);
    } // applyHighlightBackgroundColorDecoration

    public Media getMedia() {
        return media;
    }

    public void setMedia(final Media media) {
        this.media = media;
    }

    /** Makes a font the one of the document's default style: the font of text that has none of its own. */
    public void setDefaultFont(final FontDescriptor defaultFont) {
        // Runs that already carry an AUTHORED_SIZE keep that size when zoomed, whatever the
        // default becomes.
        final Style style = getStyle(StyleContext.DEFAULT_STYLE);
        StyleConstants.setFontFamily(style, defaultFont.getFace());
        StyleConstants.setFontSize(style, defaultFont.getSize());
        StyleConstants.setBold(style, (defaultFont.getStyle() & Font.BOLD) != 0);
        StyleConstants.setItalic(style, (defaultFont.getStyle() & Font.ITALIC) != 0);
    }
}
