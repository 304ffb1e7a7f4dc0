// Stand-in for a commercial PDF library and viewer (org.faceless.pdf2.*), which no registry serves.
// Plain stand-in: documents are lists of pages with a size and a text; nothing is parsed or rendered.
package org.faceless.pdf2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/** Extracts the text of a page. */
public class PageExtractor {

    private final PDFPage page;

    public PageExtractor(PDFPage page) {
        this.page = page;
    }

    /** The places where the page's text holds the term, case ignored. */
    public Collection<Text> getMatchingText(String term) {
        List<Text> found = new ArrayList<Text>();
        String text = page.getText().toLowerCase(Locale.ROOT);
        String wanted = term.toLowerCase(Locale.ROOT);
        for (int i = wanted.isEmpty() ? -1 : text.indexOf(wanted); i >= 0; i = text.indexOf(wanted, i + 1)) {
            found.add(new Text(page.getText().substring(i, i + wanted.length()), page));
        }
        return found;
    }

    /** A run of text found on a page. */
    public static class Text {

        private final String text;
        private final PDFPage page;

        public Text(String text, PDFPage page) {
            this.text = text;
            this.page = page;
        }

        public PDFPage getPage() {
            return page;
        }

        public String getText() {
            return text;
        }
    }
}
