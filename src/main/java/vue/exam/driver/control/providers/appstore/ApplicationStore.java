package vue.exam.driver.control.providers.appstore;

import java.util.SortedSet;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.Provider;

/**
 * Provider of the applications offered in a provider node.
 */
public interface ApplicationStore extends Provider {

    /**
     * @param node an item node.
     * @return the applications of the item, those of this store and those of the stores above it.
     */
    SortedSet<Application> getApplications(ContentNode node);

    /**
     * @return the descriptors declared by this store.
     */
    SortedSet<ApplicationDescriptor> getDescriptors();
}
