package vue.exam.driver.ui.components.essay;

/**
 * MathML helpers of the essay document.
 */
final class Utils {

    private Utils() {
    }

    /**
     * Joins the presentation and the content MathML of an equation into the one MathML element kept in
     * the essay: the presentation, annotated with the content.
     */
    static String createPearsonMathML(final String mathML, final String contentMML) {
        final String presentation = (mathML == null) ? "" : mathML.trim();
        // Without content MathML the trimmed presentation is returned as it is. A null
        // presentation gives "".
        if (contentMML == null || contentMML.trim().isEmpty()) {
            return presentation;
        }
        // Strips the outer math tags so the presentation fits inside semantics: "<math
        // display=\"block\"><mi>x</mi></math>" becomes "<mi>x</mi>".
        final String inner = presentation.replaceFirst("^<math[^>]*>", "").replaceFirst("</math>$", "");
        return "<math><semantics>" + inner
               + "<annotation-xml encoding=\"MathML-Content\">" + contentMML.trim() + "</annotation-xml>"
               + "</semantics></math>";
    }
}
