package vue.exam.core.script.api;

/**
 * The kinds of response actions.
 */
public enum ResponseActionType {

    /**
     * IWS is the only kind of response action.
     */
    IWS
}
