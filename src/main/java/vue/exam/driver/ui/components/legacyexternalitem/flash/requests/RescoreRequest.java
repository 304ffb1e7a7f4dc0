/*
 * Request named Rescore whose single argument is the given token; the answer is read like
 * GetScore's, so "1;false" gives raw score 1.0 not marked correct.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash.requests;

import vue.exam.driver.ui.components.legacyexternalitem.score.ExternalScore;
import vue.exam.driver.ui.components.flashplayer.FlashRequest;

/**
 * Asks the item to score again with a token.
 */
public final class RescoreRequest extends FlashRequest<ExternalScore> {

    public RescoreRequest(final String token) {
        super("Rescore", token);
    }

    @Override
    public ExternalScore parseResponse(final String response) {
        return ExternalScore.parse(response);
    }
}
