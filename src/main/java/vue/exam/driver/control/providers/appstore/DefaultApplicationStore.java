package vue.exam.driver.control.providers.appstore;

import com.vue.exam.core.module.services.FileResourceManager;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.control.providers.BaseServiceProvider;
import vue.exam.driver.control.providers.ServiceProviderFilter;
import vue.exam.driver.control.providers.ProviderNode;

/**
 * Default implementation for caching provided {@link Application}s.
 * {@link ApplicationDescriptor} instances, obtained from reading the
 * {@link ExamStore}, are used to initialize a set of {@link Application}s to
 * use throughout the current exam. The {@link Application}s are eagerly
 * initialized upon loading.
 * 
 * @see ApplicationResolver
 * 
 */
public final class DefaultApplicationStore extends BaseServiceProvider
        implements
            ApplicationStore {

    /**
     * Constructs a new instance.
     * 
     * @param store
     *            the {@link ExamStore}
     * @param container
     *            the Controller {@link ResourceContainer}
     * @param fileManager
     *            the Controller {@link FileResourceManager}.
     * @param applicationResolver
     *            the {@link ApplicationResolver}.
     * @throws IllegalArgumentException
     *             if store, container, applicationResolver or
     *             {@code fileManager} is {@code null} .
     */
    public DefaultApplicationStore(ExamStore store, ResourceContainer container,
            FileResourceManager fileManager,
            ApplicationResolver applicationResolver) {
        super(DefaultApplicationStore.class);
        Validator.notNull(messages[1], store);
        Validator.notNull(messages[2], container);
        Validator.notNull(messages[3], fileManager);
        Validator.notNull(messages[0], applicationResolver);
        this.examStore = store;
        this.resolver = applicationResolver;
    }

    /**
     * Caches the set of {@code applications} on the {@link ProviderNode} of the
     * current {@link ContentNode}.
     * 
     * @param applications
     *            the Set of {@link Application} objects to cache.
     */
    private void cacheApplications(Set<ApplicationDescriptor> applications) {
        ProviderNode currentProviderNode = getProviderNode();
        if (NodeType.ASSESSMENT.equals(currentProviderNode.getNode().getType())) {
            for (ApplicationDescriptor descriptor : applications) {
                if (this.applications.get(descriptor) == null) {
                    vue.exam.driver.control.providers.appstore.DefaultApplicationStore.this.applications
                            .put(descriptor, descriptor.createApplication());
                }
            }
        } else {
            ((DefaultApplicationStore) currentProviderNode.getParent()
                    .getProvider(ApplicationStore.class)).cacheApplications(applications);
        }
    }

    /**
     * Reads the {@code Set} of {@link ApplicationDescriptor}s declared on
     * {@code node}.
     * 
     * @return the Set of {@link ApplicationDescriptor}s.
     */
    private SortedSet<ApplicationDescriptor> readDescriptors(ContentNode node) {
        if (NodeType.ASSESSMENT.equals(node.getType())
                || NodeType.SECTION.equals(node.getType())
                || NodeType.ITEM.equals(node.getType())) {
            // Read from property
            ContentNode[] applicationNodes =
                    (ContentNode[]) node.getAttribute(AttributeKey.APPLICATIONS);
            if (applicationNodes != null && applicationNodes.length > 0) {
                return toDescriptors(applicationNodes);
            }
            // Else, read the application names and load their nodes from the
            // exam store
            List<ContentNode> applicationNodesList = new ArrayList<ContentNode>();
            String[] applicationNamesList =
                    (String[]) node.getAttribute(AttributeKey.APPLICATION_NAMES);
            if (applicationNamesList != null) {
                Collection<String> set = new HashSet<String>();
                set.addAll(Arrays.asList(applicationNamesList));
                for (String applicationName : set) {
                    try {
                        ContentKey contentKey =
                                examStore.getContentKey(NodeType.APPLICATION,
                                        applicationName);
                        applicationNodesList.add(examStore.readContent(
                                contentKey, false));
                    } catch (ExamStoreException e) {
                        throw new IllegalStateException(
                                messages[6] + applicationName
                                        + messages[5], e);
                    }
                }
            }
            return toDescriptors(applicationNodesList.toArray(EMPTY_NODES));
        }
        throw new IllegalStateException(messages[4]);
    }

    /**
     * Converts the {@link ApplicationDescriptor}s into the cached
     * {@link Application}s of the assessment.
     * 
     * @param descriptors
     *            the set of {@link ApplicationDescriptor}s
     * @return the Set of {@link Application}s.
     */
    private SortedSet<Application> toApplications(
            SortedSet<ApplicationDescriptor> descriptors) {
        ProviderNode currentProviderNode = getProviderNode();
        if (NodeType.ASSESSMENT.equals(currentProviderNode.getNode().getType())) {
            SortedSet<Application> applications = new TreeSet<Application>();
            for (ApplicationDescriptor descriptor : descriptors) {
                if (this.applications.get(descriptor) == null) {
                    this.applications.put(descriptor, descriptor.createApplication());
                }
                if (applications.contains(this.applications.get(descriptor))) {
                    continue;
                }
                applications.add(this.applications.get(descriptor));
            }
            return applications;
        }
        return ((DefaultApplicationStore) currentProviderNode.getParent()
                .getProvider(ApplicationStore.class)).toApplications(descriptors);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SortedSet<Application> getApplications(ContentNode node) {
        if (node == null) {
            throw new IllegalArgumentException(messages[9]);
        }
        if (!node.getType().equals(NodeType.ITEM)) {
            throw new IllegalArgumentException(messages[8]
                    + node.getType());
        }

        // Get the set of application nodes read off the current node with
        // properties
        SortedSet<ApplicationDescriptor> descriptors =
                new TreeSet<ApplicationDescriptor>(readDescriptors(node));

        // Add the descriptors declared by this store
        descriptors.addAll(getDescriptors());

        // Combine the declared descriptors of the ApplicationStores returned
        // for the filter to create a final set of descriptors
        for (Object o : getProviderNode()
                .getProviders(ApplicationStore.class,
                        ServiceProviderFilter.DEFAULT)) {
            ApplicationStore appStore = (ApplicationStore) o;
            descriptors.addAll(appStore.getDescriptors());
        }

        // Finally, convert the descriptor list to a list of valid application
        // instances
        return toApplications(descriptors);
    }

    /**
     * Returns the immutable sorted set of parsed {@link ApplicationDescriptor}s
     * retrieved from the execution context. These are {@link Application}s
     * declared specifically by this ApplicationStore session, not including
     * inherited {@link Application}s from parent stores.
     * 
     * @return The immutable sorted set of protected {@link ApplicationDescriptor}
     *         instances retrieved by this {@link ApplicationStore}.
     */
    @Override
    public SortedSet<ApplicationDescriptor> getDescriptors() {
        return Collections.unmodifiableSortedSet(descriptors);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public Class getServiceType() {
        return ApplicationStore.class;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public String getServiceName() {
        return getServiceType().getName();
    }

    /**
     * {@inheritDoc}. Eagerly caches {@link Application}s defined in this store
     * when the context changes.
     * 
     * @see #cacheApplications(Set)
     */
    @Override
    protected void load() {
        descriptors = readDescriptors(getProviderNode().getNode());
        // Always cache applications when stepping down into the current tree
        cacheApplications(descriptors);
    }

    /**
     * Converts a {@link ContentNode} into a {@link ApplicationDescriptor}.
     * 
     * @param applicationNode
     *            the application node to convert.
     * @return the {@link ApplicationDescriptor}.
     * @throws IllegalArgumentException
     *             if {@code applicationNode} is not of type
     *             {@link NodeType#APPLICATION}.
     */
    private ApplicationDescriptor toDescriptor(ContentNode applicationNode) {
        if (!NodeType.APPLICATION.equals(applicationNode.getType())) {
            throw new IllegalArgumentException(messages[7]);
        }
        return resolver.resolve(applicationNode).getDescriptor();
    }

    /**
     * Converts an array of {@link ContentNode}s into a {@link Set} of
     * {@link ApplicationDescriptor}s.
     * 
     * @param applicationNodes
     *            the array of application {@link ContentNode}s to convert.
     * @return the {@link Set} of {@link ApplicationDescriptor}s.
     */
    private SortedSet<ApplicationDescriptor> toDescriptors(
            ContentNode[] applicationNodes) {
        SortedSet<ApplicationDescriptor> descriptors =
                new TreeSet<ApplicationDescriptor>();
        for (ContentNode node : applicationNodes) {
            ApplicationDescriptor descriptor = toDescriptor(node);
            if (descriptor != null) {
                descriptors.add(descriptor);
            }
        }
        return descriptors;
    }

    private final Map<ApplicationDescriptor, Application> applications =
            new HashMap<ApplicationDescriptor, Application>();
    private final ApplicationResolver resolver;
    private SortedSet<ApplicationDescriptor> descriptors =
            new TreeSet<ApplicationDescriptor>();
    private final ExamStore examStore;
    private static final String[] messages;
    private static final ContentNode[] EMPTY_NODES = new ContentNode[0];
    static {
        String[] str = new String[10];
        int idx = 0;

        str[idx++] = ""; //$NON-NLS-1$
        str[idx++] = ""; //$NON-NLS-1$
        str[idx++] = ""; //$NON-NLS-1$
        str[idx++] = ""; //$NON-NLS-1$
        str[idx++] = ""; //$NON-NLS-1$
        str[idx++] = ""; //$NON-NLS-1$
        str[idx++] = ""; //$NON-NLS-1$
        str[idx++] = ""; //$NON-NLS-1$
        str[idx++] = ""; //$NON-NLS-1$
        str[idx++] = ""; //$NON-NLS-1$
        

        char[] ch;

        // Each character is XOR-ed with a key cycling through five values
        for (int i = 0; i < str.length; i++) {
            ch = str[i].toCharArray();

            for (int j = 0; j < ch.length; j++) {
                switch (j % 5) {
                case 0:
                    ch[j] = (char) (ch[j] ^ 6);
                    break;
                case 1:
                    ch[j] = (char) (ch[j] ^ 15);
                    break;
                case 2:
                    ch[j] = (char) (ch[j] ^ 101);
                    break;
                case 3:
                    ch[j] = (char) (ch[j] ^ 73);
                    break;
                default:
                    ch[j] = (char) (ch[j] ^ 23);
                    break;
                }
            }

            str[i] = new String(ch).intern();
        }

        messages = str;
    }
};
