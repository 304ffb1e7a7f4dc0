package vue.exam.driver.ui.components.legacyexternalitem.flash.requests;

import vue.exam.driver.ui.components.flashplayer.FlashRequest;

/**
 * Initializes the item's display with its configuration and the folder of its temporary files.
 */
public final class InitDisplayRequest extends FlashRequest<Void> {

    public InitDisplayRequest(final String configuration, final boolean skipInitialize, final boolean reviewMode, final String tempPath) {
        // The arguments go in this order; the booleans are passed as Boolean objects.
        super("InitDisplay", configuration, Boolean.valueOf(skipInitialize), Boolean.valueOf(reviewMode), tempPath);
    }

    @Override
    public Void parseResponse(final String response) {
        return null;
    }
}
