package vue.exam.driver.ui.components.flashplayer;

/**
 * A call of the Flash movie's item interface: the method text sent to the movie, and the reading of its answer.
 *
 * @param <T> type of the answer
 */
public abstract class FlashRequest<T> {

    private final String name;
    private final Object[] arguments;

    protected FlashRequest(final String name, final Object... arguments) {
        this.name = name;
        // The arguments array is kept as passed, so changing it later changes the call.
        this.arguments = arguments;
    }

    /**
     * @return the call as the movie reads it: name(arg,...), string arguments quoted
     */
    public String toMethodCall() {
        final StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < arguments.length; i++) {
            if (i > 0) {
                call.append(',');
            }
            final Object argument = arguments[i];
            if (argument instanceof String) {
                // Backslashes are escaped before quotes so that the backslash added to a quote is
                // not doubled. For example, He said "hi" is sent as "He said \"hi\"".
                call.append('"').append(((String) argument).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            } else {
                // Anything else is written unquoted with its string form, so ("seek", "a", 2)
                // gives seek("a",2).
                call.append(argument);
            }
        }
        return call.append(')').toString();
    } // toMethodCall

    /**
     * Reads the movie's answer.
     *
     * @param response the answer, null when the movie gave none
     * @return the value of the answer
     */
    public abstract T parseResponse(String response);

    @Override
    public String toString() {
        return toMethodCall();
    }
}
