package vue.exam.driver.ui;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vue.exam.core.resource.TokenResolver;

/**
 * The URIs of each search strategy, by the strategy's name; URIs are resolved when looked up.
 */
public class UriRegistry {

    private final TokenResolver tokenResolver;
    private final Map<String, List<String>> uris = new HashMap<String, List<String>>();

    public UriRegistry(final TokenResolver tokenResolver) {
        this.tokenResolver = tokenResolver;
    }

    /**
     * A later registration under the same name replaces the earlier list; the list is kept as
     * given, not copied.
     */
    public synchronized void register(final String name, final List<String> uriList) {
        uris.put(name, uriList);
    }
}
