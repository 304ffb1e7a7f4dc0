/*
 * Checks how StyledTextDocument scales font sizes by a zoom factor and how text without a font of
 * its own takes the default font.
 */
package com.vue.exam.driver.ui.swing.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.Test;

import vue.exam.driver.ui.swing.text.zoom.ZoomFactor;

class StyledTextDocumentTest {

    /**
     * Returns the font size of the character element at the given offset.
     */
    private static int sizeAt(final StyledTextDocument document, final int offset) {
        return StyleConstants.getFontSize(document.getCharacterElement(offset).getAttributes());
    }

    @Test
    void zoomSizesTextFromItsAuthoredSize() throws Exception {
        final StyledTextDocument document = new StyledTextDocument("Small ");
        final SimpleAttributeSet large = new SimpleAttributeSet();
        StyleConstants.setFontSize(large, 20);
        document.insertString(document.getLength(), "Large", large);
        final SimpleAttributeSet small = new SimpleAttributeSet();
        StyleConstants.setFontSize(small, 10);
        // The first six characters, "Small ", get size 10 and "Large" keeps 20, giving two
        // authored sizes to scale.
        document.setCharacterAttributes(0, 6, small, false);

        document.setZoomFactor(1.5);
        // Passing null applies the factor set just before, here 1.5: 10 becomes 15 and 20 becomes
        // 30.
        document.applyZoomFactor(null);
        assertEquals(15, sizeAt(document, 0));
        // Offset 8 falls inside "Large".
        assertEquals(30, sizeAt(document, 8));

        // zooming again starts from the authored sizes, it does not compound
        document.applyZoomFactor(new ZoomFactor(2f));
        // Factor 2 gives 20 and 40 from the authored 10 and 20, not 30 and 60 from the already
        // zoomed sizes.
        assertEquals(20, sizeAt(document, 0));
        assertEquals(40, sizeAt(document, 8));
        // Factor 1 brings the text back to its authored 10.
        document.applyZoomFactor(new ZoomFactor(1f));
        assertEquals(10, sizeAt(document, 0));
    }

    @Test
    void textWithoutAFontOfItsOwnTakesTheDefaultFontAndZoomsFromIt() throws Exception {
        final StyledTextDocument document = new StyledTextDocument("plain");
        // Text with no font attributes takes its family, style and size from the default font.
        document.setDefaultFont(new FontDescriptor("Serif", Font.BOLD, 14));
        final AttributeSet attributes = document.getCharacterElement(0).getAttributes();
        assertEquals("Serif", StyleConstants.getFontFamily(attributes));
        assertTrue(StyleConstants.isBold(attributes));

        document.applyZoomFactor(new ZoomFactor(2f));
        // The default size of 14 doubled is 28, so zoom starts from the default font's size.
        assertEquals(28, sizeAt(document, 0));
    }
}
