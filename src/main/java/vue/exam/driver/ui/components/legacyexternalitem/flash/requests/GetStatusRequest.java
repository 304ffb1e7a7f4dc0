/*
 * Request named GetStatus with no arguments; DisplayStatus.parse turns "2;true" into display state
 * 2, completely viewed, gives null for null and throws IllegalArgumentException for a malformed
 * answer.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash.requests;

import vue.exam.driver.ui.components.legacyexternalitem.display.DisplayStatus;
import vue.exam.driver.ui.components.flashplayer.FlashRequest;

/**
 * Asks for the item's display status.
 */
public final class GetStatusRequest extends FlashRequest<DisplayStatus> {

    public GetStatusRequest() {
        super("GetStatus");
    }

    @Override
    public DisplayStatus parseResponse(final String response) {
        return DisplayStatus.parse(response);
    }
}
