package vue.exam.driver.ui.components.legacyexternalitem.score;

/**
 * Which response an external item is asked for.
 */
public enum ResponseType {
    /**
     * Chooses which response FlashPanel.getResponse returns.
     */
    CANDIDATE_RESPONSE,
    CORRECT_RESPONSE
}
