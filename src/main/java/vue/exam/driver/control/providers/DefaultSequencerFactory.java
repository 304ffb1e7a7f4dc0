package vue.exam.driver.control.providers;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.util.Validator;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.providers.eligibility.filter.ContentFilter;

/**
 * Creates the cursors of the sections: the ordering a section's selection names by its ordering type is made by that
 * bean name from the ordering bean factory (the orderingBeanFactory bean), a new one for each section; a started
 * cursor is that ordering, behind a {@link CollapsibleOrderingDecorator} where the section holds sections to flatten.
 * 
 * @see SequencerFactory
 */
public final class DefaultSequencerFactory implements SequencerFactory {

    /** log for the class */
    private static final Category log = Logger.getLogger(DefaultSequencerFactory.class);

    /** Factory of the orderings, by the names of the ordering types. */
    private final SecondaryBeanFactory orderingFactory;

    /**
     * @param orderingFactory
     *            makes the orderings by the names of their ordering types
     */
    public DefaultSequencerFactory(final SecondaryBeanFactory orderingFactory) {
        Validator.notNull("orderingFactory", orderingFactory);
        this.orderingFactory = orderingFactory;
    }

    /** @see SequencerFactory#createCursor(ContentNode) */
    public ContentCursor createCursor(final ContentNode node) {
        Validator.notNull("node", node);
        final ContentNode selection = (ContentNode) node.getAttribute(AttributeKey.SELECTION);
        // A section without a selection fails here, at cursor creation, instead of later in its
        // readers.
        if (selection == null) {
            // the orderings, the LOFT context provider and the audit read the selection of every section they are given
            throw new IllegalStateException(node.getContentName() + " has no selection");
        }
        final String orderingType = (String) selection.getAttribute(AttributeKey.ORDERING_TYPE);
        if (orderingType == null) {
            throw new IllegalStateException("selection of " + node.getContentName() + " names no ordering type");
        }
        log.debug("ordering " + node.getContentName() + " by " + orderingType);
        // the factory falls back on the delivery's beans, which are no orderings
        final Object ordering = orderingFactory.containsBean(orderingType) ? orderingFactory.create(orderingType) : null;
        // instanceof is false for null too, so a missing bean and a bean that is no ordering fail
        // alike.
        if (!(ordering instanceof ContentCursor)) {
            throw new IllegalStateException("no ordering of type \"" + orderingType + "\" for " + node.getContentName());
        }
        // The cursor is returned unstarted; only the two-argument overload starts it.
        return (ContentCursor) ordering;
    }

    /**
     * The section's ordering; where a child of the section is a section that does not say it is kept together, in
     * the decorator that first flattens those nested sections (the decorator orders them by this factory's own
     * orderings, so it never decorates itself, and it requires each to say whether it is kept together). The
     * decorator answers no <code>isCurrentLast</code>, so only a section without such children answers it.
     * 
     * @see SequencerFactory#createCursor(ContentNode, ProviderNode)
     */
    public ContentCursor createCursor(final ContentNode node, final ProviderNode provider) {
        Validator.notNull("provider", provider);
        // The decorator and the plain ordering are both started here with the same section and
        // provider node.
        final ContentCursor cursor = holdsSectionsToFlatten(node) ? new CollapsibleOrderingDecorator(this)
                : createCursor(node);
        cursor.start(node, provider);
        return cursor;
    }

    /** @return whether a child of the node is a section that does not say it is kept together */
    private static boolean holdsSectionsToFlatten(final ContentNode node) {
        // Only direct children are checked; deeper sections are left to the decorator's own
        // orderings.
        for (final ContentNode child : node.getChildren()) {
            // A missing KEEP_TOGETHER, or any value other than Boolean.TRUE, counts as not kept
            // together.
            if (NodeType.SECTION.equals(child.getType())
                    && !Boolean.TRUE.equals(child.getAttribute(AttributeKey.KEEP_TOGETHER))) {
                return true;
            }
        }
        return false;
    }

    /** @see SequencerFactory#initialize(ProviderNode, ContentNode) */
    public void initialize(final ProviderNode provider, final ContentNode node) {
        // Both must be given, since the node's content filter prepares the content.
        Validator.notNull("provider", provider);
        Validator.notNull("node", node);
        // the content is ordered through the provider node: its filter keeps the content's eligibility
        provider.getProvider(ContentFilter.class).prepare(node);
    }
}
