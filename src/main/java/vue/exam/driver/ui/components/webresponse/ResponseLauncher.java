package vue.exam.driver.ui.components.webresponse;

/**
 * Starts the collection of a web response.
 */
public interface ResponseLauncher {

    /**
     * Declares no checked exception; a failure must be handled by the implementation.
     */
    void launch();
}
