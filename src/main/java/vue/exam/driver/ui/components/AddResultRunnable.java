/*
 * Appends one search hit to a shared results list model and keeps element 0 as a header string
 * built from the list size. Each instance carries one page's text and the results object. run
 * creates the header on the first hit and rewrites it on each later hit before adding the new
 * Result.
 */
package vue.exam.driver.ui.components;

import org.faceless.pdf2.PageExtractor;

class AddResultRunnable implements Runnable {
    private static final String[] strings = {
            decode(""), decode("")
    };

    final PageExtractor.Text text;
    final PDFSearchPanel.Results results;

    AddResultRunnable(PDFSearchPanel.Results results, PageExtractor.Text page) {
        this.results = results;
        this.text = page;
    }

    @Override
    public void run() {
        // An empty list means this is the first hit, so the header is created with count 1 before
        // any Result exists.
        if (results.resultlist.size() == 0) {
            String resultsString = results.getResultsString(1);

            results.resultlist.addElement(resultsString);

            if (BaseInputComponent.debugMode) {
                results.resultlist.set(0, results.getResultsString(results.resultlist.size()));
            }
        } else {
            // On later hits the header is refreshed with the current size, which counts the header
            // itself. With a header and two results the size is 3, so getResultsString(3) is
            // called before the third result is added.
            results.resultlist.set(0, results.getResultsString(results.resultlist.size()));
        }

        // Each result is built from this page's text, the shared font and a property looked up in
        // the resource container.
        Object r = new PDFSearchPanel.Results.Result(text, results.font, results.resourceContainer.getPropertyResource(strings[1], strings[0]));

        // The result is added after the header update, so the header stays at index 0 and the
        // results follow it.
        results.resultlist.addElement(r);
    }

    /**
     * Decodes an embedded string by XOR-ing each character with a repeating five-value key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            // Index 7 gives 7 % 5 = 2, so that character is XOR-ed with 38; the key restarts every
            // five characters.
            switch (index % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 112;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        // intern() returns the pooled canonical instance, so equal decoded strings share one
        // object.
        return new String(chars).intern();
    }
}
