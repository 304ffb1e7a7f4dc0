/*
 * Request named ShowDisplay with no arguments; like HideDisplay it only triggers an effect, so
 * parseResponse always returns null.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash.requests;

import vue.exam.driver.ui.components.flashplayer.FlashRequest;

/**
 * Shows the item's display.
 */
public final class ShowDisplayRequest extends FlashRequest<Void> {

    public ShowDisplayRequest() {
        super("ShowDisplay");
    }

    @Override
    public Void parseResponse(final String response) {
        return null;
    }
}
