package vue.exam.driver.ui.controllers;

/**
 * A response handed to the {@link ResponseEventListener}s of a {@link ResponseDispatcher}.
 */
public class ResponseEvent {

    /**
     * Kept as given, null included.
     */
    private final Object response;

    public ResponseEvent(final Object response) {
        this.response = response;
    }
}
