/*
 * Maps the numeric input-state ids that external items report onto the driver's own input states;
 * fromID scans the constants in declaration order and returns the one whose id matches.
 */
package vue.exam.driver.ui.components.legacyexternalitem.display;

import vue.exam.driver.control.sequencing.InputState;

/**
 * Input states as external items number them.
 */
public enum ExternalInputState {
    NOT_ATTEMPTED(0, InputState.SKIPPED),
    INCOMPLETE(1, InputState.INCOMPLETE),
    COMPLETE(2, InputState.COMPLETE);

    private final int id;
    private final InputState inputState;

    ExternalInputState(final int id, final InputState inputState) {
        this.id = id;
        this.inputState = inputState;
    }

    /**
     * @throws IllegalArgumentException for an unknown id
     */
    public static ExternalInputState fromID(final int id) {
        // Ids 0, 1 and 2 give NOT_ATTEMPTED, INCOMPLETE and COMPLETE; any other id, such as 3,
        // falls through to the exception.
        for (final ExternalInputState state : values()) {
            if (state.id == id) {
                return state;
            }
        }
        throw new IllegalArgumentException("unknown external input state: " + id);
    } // fromID

    public InputState getInputState() {
        return inputState;
    }
}
