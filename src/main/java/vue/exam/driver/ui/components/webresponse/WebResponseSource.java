package vue.exam.driver.ui.components.webresponse;

/**
 * Where a web response is given: opening it lets the candidate answer there.
 */
public interface WebResponseSource {

    /**
     * May throw any exception; the caller must handle a failure to open.
     */
    void openResponse() throws Exception;
}
