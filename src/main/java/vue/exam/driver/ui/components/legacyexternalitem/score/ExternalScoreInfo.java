package vue.exam.driver.ui.components.legacyexternalitem.score;

/**
 * The scoring information an external item reports, as the item gives it.
 */
public final class ExternalScoreInfo {

    /**
     * Kept as the item gives it, without parsing.
     */
    private final String info;

    public ExternalScoreInfo(final String info) {
        this.info = info;
    }
}
