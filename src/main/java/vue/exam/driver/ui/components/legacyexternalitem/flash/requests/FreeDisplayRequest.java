/*
 * Request named FreeDisplay, sent with no arguments; its answer carries no value, so any response
 * parses to null.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash.requests;

import vue.exam.driver.ui.components.flashplayer.FlashRequest;

/**
 * Frees the item's display.
 */
public final class FreeDisplayRequest extends FlashRequest<Void> {

    public FreeDisplayRequest() {
        super("FreeDisplay");
    }

    @Override
    public Void parseResponse(final String response) {
        return null;
    }
}
