/*
 * Request named IsSelfNavigating; the answer is trimmed and read with Boolean.valueOf, so " TRUE "
 * gives true, any other text false, and null stays null.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash.requests;

import vue.exam.driver.ui.components.flashplayer.FlashRequest;

/**
 * Asks whether the item navigates by itself.
 */
public final class SelfNavigationRequest extends FlashRequest<Boolean> {

    public SelfNavigationRequest() {
        super("IsSelfNavigating");
    }

    @Override
    public Boolean parseResponse(final String response) {
        return response == null ? null : Boolean.valueOf(response.trim());
    }
}
