/*
 * Request named GetCorrectResponse with no arguments; parseResponse hands the item's answer back
 * as is, so a null answer stays null.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash.requests;

import vue.exam.driver.ui.components.flashplayer.FlashRequest;

/**
 * Asks for the correct response.
 */
public final class GetCorrectResponseRequest extends FlashRequest<String> {

    public GetCorrectResponseRequest() {
        super("GetCorrectResponse");
    }

    @Override
    public String parseResponse(final String response) {
        return response;
    }
}
