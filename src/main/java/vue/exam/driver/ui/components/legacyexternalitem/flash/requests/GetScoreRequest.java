/*
 * Request named GetScore with no arguments; ExternalScore.parse reads the answer, so "0.5;true"
 * gives raw score 0.5 marked correct, null gives null, and a malformed answer throws
 * IllegalArgumentException.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash.requests;

import vue.exam.driver.ui.components.legacyexternalitem.score.ExternalScore;
import vue.exam.driver.ui.components.flashplayer.FlashRequest;

/**
 * Asks for the item's score.
 */
public final class GetScoreRequest extends FlashRequest<ExternalScore> {

    public GetScoreRequest() {
        super("GetScore");
    }

    @Override
    public ExternalScore parseResponse(final String response) {
        return ExternalScore.parse(response);
    }
}
