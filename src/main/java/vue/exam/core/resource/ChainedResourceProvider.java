package vue.exam.core.resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import vue.exam.core.resource.model.ResourceData;

/**
 * Looks each resource up in a chain of providers, the one of the lowest priority number first.
 */
public class ChainedResourceProvider extends AbstractResourceProvider {

    /**
     * One provider in the chain with the priority it was added under.
     */
    private static final class Link {
        final ResourceProvider provider;
        final int priority;

        Link(ResourceProvider provider, int priority) {
            this.provider = provider;
            this.priority = priority;
        }
    }

    private final List<Link> chain = new ArrayList<Link>();

    /** Adds a provider; among providers of the same priority the one added first is asked first. */
    public void add(ResourceProvider provider, int priority) {
        // Steps past every link whose number is at most priority, so the chain stays sorted
        // ascending. Adding 20, 10, 20 yields 10, then the first 20, then the second.
        int index = 0;
        while (index < chain.size() && chain.get(index).priority <= priority)
            index++;
        chain.add(index, new Link(provider, priority));
    } // add

    /** Removes the providers of the given priority. */
    public void remove(int priority) {
        // Walks backward so removing an entry does not shift the entries still to be checked.
        for (int i = chain.size() - 1; i >= 0; i--) {
            if (chain.get(i).priority == priority)
                chain.remove(i);
        }
    } // remove

    @Override
    protected Object lookup(String kind, String locationId, String name) {
        // The first non-null answer wins; providers later in the chain are not asked.
        for (Link link : chain) {
            Object resource = get(link.provider, kind, locationId, name);
            if (resource != null)
                return resource;
        }
        return null;
    } // lookup

    @Override
    protected ResourceData lookupImageByURI(String uri) {
        for (Link link : chain) {
            ResourceData data = link.provider.getImageResourceByURI(uri);
            if (data != null)
                return data;
        }
        return null;
    } // lookupImageByURI

    @Override
    protected <T> Map<String, T> lookupAll(String locationId, Class<T> clazz) {
        Map<String, T> all = new TreeMap<String, T>();
        // Goes from the highest number down so putAll lets earlier providers overwrite names that
        // later ones also give. The result is sorted by name.
        for (int i = chain.size() - 1; i >= 0; i--)
            all.putAll(chain.get(i).provider.getResources(locationId, clazz));
        return all;
    } // lookupAll
}
