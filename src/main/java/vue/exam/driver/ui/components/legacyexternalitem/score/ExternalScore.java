package vue.exam.driver.ui.components.legacyexternalitem.score;

/**
 * Score that an external item reports: the raw score and whether the response is correct.
 */
public final class ExternalScore {

    private final float rawScore;
    private final boolean correct;

    public ExternalScore(final float rawScore, final boolean correct) {
        this.rawScore = rawScore;
        this.correct = correct;
    }

    /**
     * Reads a score answer "rawScore;correct".
     *
     * @return the score, or null for a null answer
     * @throws IllegalArgumentException if the answer is not a score
     */
    public static ExternalScore parse(final String answer) {
        if (answer == null) {
            return null;
        }
        // The -1 limit keeps an empty second field: "1.5;" reads as not correct.
        final String[] parts = answer.split(";", -1);
        if (parts.length != 2) {
            throw new IllegalArgumentException("not a score: " + answer);
        }
        try {
            // "1.5; true" gives raw score 1.5, correct. Only the number can fail, since
            // Boolean.parseBoolean never throws.
            return new ExternalScore(Float.parseFloat(parts[0].trim()), Boolean.parseBoolean(parts[1].trim()));
        } catch (final NumberFormatException e) {
            throw new IllegalArgumentException("not a score: " + answer, e);
        }
    } // parse

    public float getRawScore() {
        return rawScore;
    }

    public boolean isCorrect() {
        return correct;
    }
}
