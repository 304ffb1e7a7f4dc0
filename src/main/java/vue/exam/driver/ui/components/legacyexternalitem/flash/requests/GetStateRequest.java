/*
 * Request named GetState with no arguments; parseResponse returns the item's state string
 * untouched, null included.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash.requests;

import vue.exam.driver.ui.components.flashplayer.FlashRequest;

/**
 * Asks for the item's state.
 */
public final class GetStateRequest extends FlashRequest<String> {

    public GetStateRequest() {
        super("GetState");
    }

    @Override
    public String parseResponse(final String response) {
        return response;
    }
}
