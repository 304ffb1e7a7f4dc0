/*
 * Builds a page's components once, in initialize. A depth-first walk over the node collects the
 * page component nodes, and the provider creates one component for each. Each component is stacked
 * in a vertical panel; text panes and sortable tables get a search strategy under the page
 * identifier, and markup components are wrapped and registered with the markup controller. The
 * apply and revert methods pass each look-and-feel value to every component in page order. dispose
 * undoes these registrations, releases the components and resets the provider, after which
 * initialize can build the page again.
 */
package vue.exam.driver.ui.components;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.exam.module.core.ui.components.SortableTableComponent;
import com.vue.exam.module.ui.markup.MarkupComponent;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.dispatch.DepthFirstDispatcher;
import vue.exam.driver.control.items.ExamItemImpl;
import vue.exam.driver.ui.ComponentUpdate;
import vue.exam.driver.ui.components.documentsearch.DocumentSearchController;
import vue.exam.driver.ui.components.documentsearch.SortableTableSearch;
import vue.exam.driver.ui.components.documentsearch.TextPaneSearch;
import vue.exam.driver.ui.controller.MarkupController2;
import vue.exam.driver.ui.markup.MarkupComponentWrapper;

/**
 * The view of one page: creates a component for each page component node through the
 * {@link ComponentProvider}, stacks them in a panel and hands the look-and-feel values on to them. The
 * components that take markup are registered with the markup controller by the view's name and their index.
 */
public final class ContentView implements ContentBlock {

    private static final Logger LOG = Logger.getLogger(ContentView.class);

    /**
     * Shared empty array: components holds it before initialize and after dispose, and initialize
     * takes its zero length to mean the page is not yet built.
     */
    private static final ExamContentComponent[] NO_COMPONENTS = new ExamContentComponent[0];

    private final ContentNode node;

    private final ComponentProvider provider;

    private final ComponentRegistry registry;

    private final MarkupController2 markupController;

    private final DocumentSearchController searchController;

    private final JPanel view = new JPanel();

    /**
     * Only replaced as a whole, in initialize and dispose, never written element by element.
     */
    private ExamContentComponent[] components = NO_COMPONENTS;

    /**
     * The wrappers registered with the markup controller, kept so that dispose unregisters exactly
     * these.
     */
    private final List<MarkupComponentWrapper> markupComponents = new ArrayList<MarkupComponentWrapper>();

    public ContentView(final ContentNode node, final ComponentProvider provider,
                       final SecondaryBeanFactory beanFactory, final ComponentRegistry registry,
                       final MarkupController2 markupController,
                       final DocumentSearchController searchController) {
        // Only node and provider are required; the registry and both controllers may be null, and
        // their steps are then skipped.
        if (node == null || provider == null) {
            throw new IllegalArgumentException("node and provider are required");
        }
        this.node = node;
        this.provider = provider;
        this.registry = registry;
        this.markupController = markupController;
        this.searchController = searchController;
        view.setLayout(new BoxLayout(view, BoxLayout.Y_AXIS));
        view.setOpaque(false);
    }

    @Override
    public synchronized void initialize() {
        // A built page is left as it is. A page whose walk yielded no component nodes stays at
        // zero length, so each call walks it again.
        if (components.length > 0) {
            return;
        }
        final PageComponentsVisitor visitor = new PageComponentsVisitor();
        new DepthFirstDispatcher().dispatch(node, visitor);
        // A null result from the visitor is treated as a page with no components.
        final ContentNode[] nodes = (visitor.pageComponents == null) ? new ContentNode[0] : visitor.pageComponents;
        final List<ExamContentComponent> created = new ArrayList<ExamContentComponent>(nodes.length);
        for (final ContentNode componentNode : nodes) {
            final ExamContentComponent component = provider.createComponent(componentNode);
            created.add(component);
            view.add(component.getComponent());
            // The text pane test comes first, so a component that passes both tests gets only the
            // text search; the table test looks at the Swing component, the text test at the page
            // component itself.
            if (searchController != null && component instanceof StyledTextComponent) {
                searchController.addStrategy(getIdentifier(), new TextPaneSearch((StyledTextComponent) component));
            } else if (searchController != null && component.getComponent() instanceof SortableTableComponent.ComponentPanel) {
                searchController.addStrategy(getIdentifier(),
                        new SortableTableSearch((SortableTableComponent.ComponentPanel) component.getComponent()));
            }
            if (markupController != null && component.getComponent() instanceof MarkupComponent) {
                // The index is the component's position among all of the page's components, not
                // among the markup ones: on a page of text, table and markup, the markup wrapper
                // gets index 2.
                final MarkupComponentWrapper wrapper = new MarkupComponentWrapper(getIdentifier(), created.size() - 1,
                        (MarkupComponent) component.getComponent(), markupController);
                markupComponents.add(wrapper);
                // Markup is enabled for the wrapper when the node is flagged for highlighting or
                // for strikethrough.
                markupController.register(wrapper,
                        ExamItemImpl.readInheritedFlag(node, AttributeKey.TEXT_HIGHLIGHTING_ENABLED)
                        || ExamItemImpl.readInheritedFlag(node, AttributeKey.TEXT_STRIKETHROUGH_ENABLED));
            }
        }
        components = created.toArray(new ExamContentComponent[created.size()]);
        // layoutComplete runs only after every component has been created and added to the panel.
        for (final ExamContentComponent component : components) {
            component.layoutComplete();
        }
        LOG.debug("page " + getIdentifier() + " created " + components.length + " components");
    } // initialize

    @Override
    public synchronized void detach() {
        // Removes the Swing children only; the components, their registrations and the components
        // array are kept.
        view.removeAll();
    } // detach

    @Override
    public synchronized void dispose() {
        // Teardown runs in this order: the registry entry, the panel's children, the markup
        // registrations, then each component's release, before the array is reset and the provider
        // reset.
        if (registry != null) {
            registry.unregister(this);
        }
        view.removeAll();
        for (final MarkupComponentWrapper wrapper : markupComponents) {
            markupController.unregister(wrapper);
        }
        markupComponents.clear();
        for (final ExamContentComponent component : components) {
            component.release();
        }
        // The empty array lets a later initialize build the page anew.
        components = NO_COMPONENTS;
        provider.reset();
    } // dispose

    @Override
    public void release() {
        dispose();
    }

    @Override
    public ContentNode getNode() {
        return node;
    }

    @Override
    public ContentNode getContent() {
        return node;
    }

    @Override
    public String getIdentifier() {
        return node.getName();
    }

    @Override
    public String getId() {
        return node.getName();
    }

    @Override
    public String getTitle() {
        final String title = node.getAttribute(AttributeKey.TITLE);
        return (title == null) ? "" : title;
    }

    @Override
    public String getPageName() {
        final ContentNode page = node.getAttribute(AttributeKey.PAGE);
        // The name of the node's PAGE attribute when that is set, otherwise the node's own name.
        return (page == null) ? node.getName() : page.getName();
    }

    @Override
    public JComponent getView() {
        return view;
    }

    @Override
    public ExamContentComponent[] getSubcomponents() {
        // A copy, so callers cannot replace entries of the page's own array.
        return components.clone();
    }

    @Override
    public ComponentAdapter2[] getComponents() {
        // Keeps the components that are also ComponentAdapter2, in page order; a page that is not
        // built gives an empty array.
        final List<ComponentAdapter2> inputs = new ArrayList<ComponentAdapter2>();
        for (final ExamContentComponent component : components) {
            if (component instanceof ComponentAdapter2) {
                inputs.add((ComponentAdapter2) component);
            }
        }
        return inputs.toArray(new ComponentAdapter2[inputs.size()]);
    }

    @Override
    public boolean isComplete() {
        // A page with no components counts as complete. Unlike isFullyDisplayed, each component
        // here must also report its exhibits viewed completely.
        for (final ExamContentComponent component : components) {
            if (!component.isCompletelyViewed() || !component.isExhibitsViewedCompletely()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isFullyDisplayed() {
        for (final ExamContentComponent component : components) {
            if (!component.isCompletelyViewed()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void apply(final ColorSchemeHolder colorScheme) {
        // Before initialize or after dispose there are no components, so the value reaches nothing
        // and is not kept for a later build.
        for (final ExamContentComponent component : components) {
            component.apply(colorScheme);
        }
    }

    @Override
    public void apply(final ComponentUpdate update) {
        for (final ExamContentComponent component : components) {
            component.apply(update);
        }
    }

    @Override
    public void apply(final FontSpec fontSpec) {
        for (final ExamContentComponent component : components) {
            component.apply(fontSpec);
        }
    }

    @Override
    public void apply(final HighlightDecoration highlightDecoration) {
        for (final ExamContentComponent component : components) {
            component.apply(highlightDecoration);
        }
    }

    @Override
    public void apply(final LayoutSpec layoutSpec) {
        for (final ExamContentComponent component : components) {
            component.apply(layoutSpec);
        }
    }

    @Override
    public void apply(final MediaHolder mediaHolder) {
        for (final ExamContentComponent component : components) {
            component.apply(mediaHolder);
        }
    }

    @Override
    public void apply(final RenderHints hints) {
        for (final ExamContentComponent component : components) {
            component.apply(hints);
        }
    }

    @Override
    public void apply(final ZoomEntry zoomEntry) {
        for (final ExamContentComponent component : components) {
            component.apply(zoomEntry);
        }
    }

    @Override
    public void revert(final ComponentUpdate update) {
        for (final ExamContentComponent component : components) {
            component.revert(update);
        }
    }
}
