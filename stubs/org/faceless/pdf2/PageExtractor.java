// Stand-in for a commercial PDF library and viewer (org.faceless.pdf2.*), which no registry serves.
// Plain stand-in: documents are lists of pages with a size; nothing is parsed or rendered.
package org.faceless.pdf2;

/** Extracts the text of a page. */
public class PageExtractor {

    /** A run of text found on a page. */
    public static class Text {

        private final String text;

        public Text(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
