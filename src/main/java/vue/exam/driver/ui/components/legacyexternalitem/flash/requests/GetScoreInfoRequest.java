/*
 * Request named GetScoreInfo with no arguments; a non-null answer is wrapped whole in an
 * ExternalScoreInfo without parsing, an empty one included, and a null answer gives null.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash.requests;

import vue.exam.driver.ui.components.legacyexternalitem.score.ExternalScoreInfo;
import vue.exam.driver.ui.components.flashplayer.FlashRequest;

/**
 * Asks for the item's scoring information.
 */
public final class GetScoreInfoRequest extends FlashRequest<ExternalScoreInfo> {

    public GetScoreInfoRequest() {
        super("GetScoreInfo");
    }

    @Override
    public ExternalScoreInfo parseResponse(final String response) {
        return response == null ? null : new ExternalScoreInfo(response);
    }
}
