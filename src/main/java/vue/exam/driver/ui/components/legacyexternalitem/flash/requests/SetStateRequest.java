/*
 * Request named SetState carrying the state string as its one argument; the item's answer is
 * ignored and parseResponse yields null.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash.requests;

import vue.exam.driver.ui.components.flashplayer.FlashRequest;

/**
 * Restores the item's state.
 */
public final class SetStateRequest extends FlashRequest<Void> {

    public SetStateRequest(final String state) {
        super("SetState", state);
    }

    @Override
    public Void parseResponse(final String response) {
        return null;
    }
}
