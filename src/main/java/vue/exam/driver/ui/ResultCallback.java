package vue.exam.driver.ui;

import java.util.Collections;
import java.util.List;

/**
 * What a running accommodation asks for: the resources of its trigger's component.
 */
public class ResultCallback {

    private final TriggerEvent event;
    private final ResourceSearch search;

    public ResultCallback(final TriggerEvent event, final ResourceSearch search) {
        this.event = event;
        this.search = search;
    }

    /** The URIs of the resource for the trigger's component; none without a search. */
    public List<String> findResources(final String resourcePath) {
        return search == null
            ? Collections.<String>emptyList()
            : search.find(event.getReferenceId(), resourcePath);
    } // findResources
}
