package com.vue.exam.driver.ui.swing.text;

import com.vue.core.ui.util.Media;

import java.awt.Color;
import java.awt.Font;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import vue.exam.driver.ui.swing.text.zoom.ZoomFactor;

/**
 * Applies the look of an item's styled text to its document: the default font, the colors and the
 * reading direction.
 */
public class ApplyFormatting {

    private Media media;

    private ZoomFactor zoomFactor;

    private FontDescriptor defaultFont;

    public void setMedia(final Media media) {
        this.media = media;
    }

    /** Sets the zoom factor; null means 100%. */
    public void setZoomFactor(final ZoomFactor zoomFactor) {
        this.zoomFactor = zoomFactor;
    }

    public void setDefaultFont(final FontDescriptor defaultFont) {
        this.defaultFont = defaultFont;
    }

    /**
     * Formats the whole document.
     *
     * @param formatting the authored formatting runs of the text (bold, italic...), left as the document has them
     * @param document the document
     * @param foreground the text color
     * @param authoredForeground the authored text color, or null to keep the text color
     * @param background the background color, or null for none
     * @param underline whether all the text is underlined
     * @param leftToRight the reading direction
     */
    public void applyFormatting(final byte[] formatting, final StyledTextDocument document, final Color foreground,
                                final Color authoredForeground, final Color background, final boolean underline,
                                final boolean leftToRight) {
        final SimpleAttributeSet attributes = new SimpleAttributeSet();
        final SimpleAttributeSet paragraph = new SimpleAttributeSet();
        // The default font goes into the paragraph attributes, so it is the base that a run's own
        // font attributes override. Without one, fonts stay as they are.
        if (defaultFont != null) {
            StyleConstants.setFontFamily(paragraph, defaultFont.getFace());
            StyleConstants.setFontSize(paragraph, defaultFont.getSize());
            StyleConstants.setBold(paragraph, (defaultFont.getStyle() & Font.BOLD) != 0);
            StyleConstants.setItalic(paragraph, (defaultFont.getStyle() & Font.ITALIC) != 0);
        }
        // The authored color wins over the text color.
        final Color color = (authoredForeground != null) ? authoredForeground : foreground;
        if (color != null) {
            StyleConstants.setForeground(attributes, color);
        }
        if (background != null) {
            StyleConstants.setBackground(attributes, background);
        }
        if (underline) {
            StyleConstants.setUnderline(attributes, true);
        }
        // With replace false, these attributes are added to each run's own. Bold, italic and sizes
        // stay, and a null background leaves any existing one.
        document.setCharacterAttributes(0, document.getLength(), attributes, false);

        // Only the alignment follows the reading direction. Right-to-left text is aligned right.
        StyleConstants.setAlignment(paragraph, leftToRight ? StyleConstants.ALIGN_LEFT : StyleConstants.ALIGN_RIGHT);
        document.setParagraphAttributes(0, document.getLength(), paragraph, false);

        // Zooming must come last: it records each run's size as it stands now as the authored
        // size. Null uses the document's own factor.
        document.applyZoomFactor(zoomFactor);
    } // applyFormatting
}
