/*
 * Request named HideDisplay with no arguments; it is sent for its effect only, and parseResponse
 * discards whatever the item answers by returning null.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash.requests;

import vue.exam.driver.ui.components.flashplayer.FlashRequest;

/**
 * Hides the item's display.
 */
public final class HideDisplayRequest extends FlashRequest<Void> {

    public HideDisplayRequest() {
        super("HideDisplay");
    }

    @Override
    public Void parseResponse(final String response) {
        return null;
    }
}
