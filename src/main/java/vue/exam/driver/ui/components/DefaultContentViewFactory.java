/*
 * Builds a ContentView for each content node, passing it the collaborators given to the
 * constructor, and registers it with the component registry before returning it. The factory holds
 * no other state, so each call yields a fresh view and adds one registry entry.
 */
package vue.exam.driver.ui.components;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.ui.components.documentsearch.DocumentSearchController;
import vue.exam.driver.ui.controller.MarkupController2;

public final class DefaultContentViewFactory implements ContentViewFactory {
    public DefaultContentViewFactory(final ComponentProvider componentProvider,
            final SecondaryBeanFactory beanFactory, final ComponentRegistry registry,
            final MarkupController2 markupController2, final DocumentSearchController search) {
        super();
        this.documentContext = componentProvider;
        this.beanFactory = beanFactory;
        this.viewRegistry = registry;
        this.viewController = markupController2;
        this.searchController = search;
    }

    /**
     * Registration happens before the return, so the registry already holds the view when the
     * caller receives it; calling create twice for the same node registers two distinct views.
     */
    @Override public ContentBlock create(final ContentNode contentNode) {
        final ContentView ContentView = new ContentView(contentNode,
                this.documentContext,
                this.beanFactory,
                this.viewRegistry,
                this.viewController,
                this.searchController);
        this.viewRegistry.register(ContentView);
        return ContentView;
    }

    private final ComponentProvider documentContext;
    private final SecondaryBeanFactory beanFactory;
    private final ComponentRegistry viewRegistry;
    private final MarkupController2 viewController;
    private final DocumentSearchController searchController;
}
