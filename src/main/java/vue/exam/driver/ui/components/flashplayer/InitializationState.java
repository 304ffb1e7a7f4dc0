package vue.exam.driver.ui.components.flashplayer;

/**
 * Life cycle of a Flash player's movie.
 */
enum InitializationState {
    /**
     * Declared in life cycle order.
     */
    NOT_OPEN,
    RUNNING,
    RELEASED
}
