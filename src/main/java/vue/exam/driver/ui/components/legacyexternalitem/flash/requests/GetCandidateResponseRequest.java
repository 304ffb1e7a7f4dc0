/*
 * Request named GetCandidateResponse with no arguments; the item's answer is returned unchanged as
 * the candidate's response, null included.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash.requests;

import vue.exam.driver.ui.components.flashplayer.FlashRequest;

/**
 * Asks for the candidate's response.
 */
public final class GetCandidateResponseRequest extends FlashRequest<String> {

    public GetCandidateResponseRequest() {
        super("GetCandidateResponse");
    }

    @Override
    public String parseResponse(final String response) {
        return response;
    }
}
