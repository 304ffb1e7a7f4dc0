package vue.exam.driver.control.providers;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ReviewType;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.control.sequencing.EntryStatus;
import vue.exam.driver.control.sequencing.ItemId;
import vue.exam.driver.control.sequencing.ReviewRequest;

/**
 * @see vue.exam.driver.control.providers.SelectionProvider
 */
public final class SelectionProviderImpl extends BaseServiceProvider implements
        SelectionProvider {

    /** log for the class */
    private static final Category log = Logger
            .getLogger(SelectionProviderImpl.class);

    /** cached attributes */
    private Integer cardinal, minimum, maximum;

    /** resolved item count */
    private Integer resolvedCount;

    /** count of items loaded so far */
    private int itemCount;

    /** label of the traversal cursor. */
    private String label;

    /** true if the cursor still had content after loading. */
    private boolean complete;

    /** container resources (NULLABLE) */
    private ResourceContainer resources;

    /** node type we are providing for */
    private NodeType nodeType;

    /** special case for setting experimental value */
    private int experimentalValue;

    /** Factory for experimental bindings. */
    private final SecondaryBeanFactory experimentalFactory;

    /** SequenceProvider composite */
    private SequenceComposite sequence;

    /** Factory for BranchResolver */
    private final NodeFactory branchResolver;

    /** Factory for ContentCursors */
    private final SequencerFactory traversalFactory;

    /** factory for condition evaluators */
    private final SecondaryBeanFactory evaluatorFactory;

    /**
     * @param nodeFactory
     *            Factory for branch resolver
     * @param experimentalFactory
     *            factory for experiment binding
     * @param cursorFactory
     *            factory for cursor creation
     * @param evalFactory
     *            creates evaluator for locating content and surface evaluation.
     * @param resources
     *            resource container for locating errors.
     */
    public SelectionProviderImpl(final NodeFactory nodeFactory,
            final SecondaryBeanFactory experimentalFactory,
            final SequencerFactory cursorFactory,
            final SecondaryBeanFactory evalFactory,
            final ResourceContainer resources) {
        this(nodeFactory, experimentalFactory, cursorFactory, evalFactory);
        Validator.notNull(strings[11], resources);
        this.resources = resources;
    }

    /**
     * Constructor
     * 
     * @param nodeFactory
     *            Factory for branch resolver
     * @param experimentalFactory
     *            factory for experiment binding
     * @param cursorFactory
     *            factory for cursor creation
     * @param evalFactory
     *            creates evaluator for locating content and surface evaluation.
     */
    public SelectionProviderImpl(NodeFactory nodeFactory,
            SecondaryBeanFactory experimentalFactory,
            SequencerFactory cursorFactory, SecondaryBeanFactory evalFactory) {
        super(SelectionProvider.class);
        Validator.notNull(strings[0], nodeFactory);
        Validator.notNull(strings[1], cursorFactory);
        this.branchResolver = nodeFactory;
        this.experimentalFactory = experimentalFactory;
        this.traversalFactory = cursorFactory;
        this.evaluatorFactory = evalFactory;
    }

    /** @see SelectionProvider#getResolvedCount() */
    public Integer getResolvedCount() {
        ensureBuilt();
        return resolvedCount;
    }

    /** @see SelectionProvider#getSequence() */
    public SequenceProvider getSequence() {
        ensureBuilt();
        return sequence;
    }

    /** @see SelectionProvider#statusOf(ItemId) */
    public EntryStatus statusOf(ItemId id) {
        ensureBuilt();
        // do we have a valid id?
        if (!id.isValid()) {
            return null;
        }

        // is this node part of a presentational entry?
        if ((Boolean) providerNode().getNode().getAttribute(
                AttributeKey.PRESENTATIONAL)) {

            // create an entry status for our sequence to process
            EntryStatus status = new EntryStatus(id);
            if (cardinal != null) {
                // assign the selection cardinality (if any).
                status.setCardinal(cardinal.intValue());
            }

            // allow sequence to process the entry status
            return sequence.applyTo(status);
        } else {
            // not presentational, so ask the parent (if any).
            if (providerNode().getParent() == null)
                return null;
                
            return providerNode().getParent().getProvider(
                    SelectionProvider.class).statusOf(id);
        }
    }

    /** @see SelectionProvider#getExperimentalValue() */
    public int getExperimentalValue() {
        ensureBuilt();
        return experimentalValue;
    }

    /** @see SelectionProvider#getMaximum() */
    public Integer getMaximum() {
        ensureBuilt();
        return maximum == null ? getCardinal() : maximum;
    }

    /** @see SelectionProvider#getMinimum() */
    public Integer getMinimum() {
        ensureBuilt();
        return minimum == null ? getCardinal() : minimum;
    }

    /** @see SelectionProvider#getCardinal() */
    public Integer getCardinal() {
        ensureBuilt();

        if (cardinal != null) {
            // we have cardinality, so release immediately
            return cardinal;
        } else if (complete) {
            // no cardinality, but we're complete so return null for unbounded
            // cursor
            return null;
        } else if (itemCount >= 0) {
            // we have loaded so far. release it.
            return itemCount;
        } else {
            return null;
        }
    }

    /** @see SelectionProvider#getTotalCount() */
    public Integer getTotalCount() {
        int doingNoop = ProviderNode.reentryGuard;
        ensureBuilt();
        Integer count = getCardinal();

        if (getResolvedCount() != null) {
            // this has a resolved count, so we dont need a descendant count.
            return count;
        }

        if (count == null) {
            // unbounded selection
            return null;
        }

        for (Iterator it = providerNode().childIterator(); it.hasNext();) {
            SelectionProvider childSelection = (SelectionProvider) (((ProviderNode) it
                    .next()).getProvider(SelectionProvider.class));
            Integer childCount = childSelection.getTotalCount();
            if (doingNoop != 0)
                return childCount;
            if (childCount == null) {
                // unbounded child
                return null;
            }
            count = count.intValue() + childCount.intValue();
            if (doingNoop != 0)
                return count;
        }

        return count;
    }

    /** @see SelectionProvider#getLabel() */
    public String getLabel() {
        ensureBuilt();
        return label;
    }

    /** @see SelectionProvider#getNodeType() */
    public NodeType getNodeType() {
        ensureBuilt();
        return nodeType;
    }

    /**
     * Determines if this node has a child precondition
     * 
     * @param node
     *            node to check
     * @param key
     *            key to child
     * @return true if there is an associated precondition
     */
    public static boolean hasChildPrecondition(ContentNode node, ContentKey key) {
        Map preconditions = (Map) node
                .getAttribute(AttributeKey.CHILD_PRECONDITIONS);
        return preconditions != null && preconditions.containsKey(key);
    }

    /**
     * Create an evaluator for finding content.
     * 
     * @param node
     *            to init against
     */
    private ConditionEvaluator createEvaluator(final ContentNode node) {
        ConditionEvaluator evaluator = (ConditionEvaluator) evaluatorFactory
                .create(strings[2]);
        evaluator.configure(node);
        return evaluator;
    }

    /**
     * Help method to determine the experimental value of the node.
     * 
     * @param node
     *            to apply against
     * @param cursor
     *            to attach to
     */
    private void applyExperimental(final ContentNode node,
            final ContentCursor cursor) {
        // get the experimental content, if applicable.
        ContentNode experimental = (ContentNode) node
                .getAttribute(AttributeKey.EXPERIMENTAL_CONTENT);
        if (experimental != null) {
            // create an experiment binding for the content and configure it.
            EngineBinding experimentalBinding = (EngineBinding) experimentalFactory
                    .create(experimental);
            experimentalBinding.bind(providerNode(), experimental);
            experimentalValue = experimentalBinding.getValue();
            cursor.setCursor(experimentalBinding);
        }
    }

    /**
     * Help method to init the ContentCursor
     * 
     * @param provider
     *            for the cursor
     */
    private ContentCursor initTraversal(final ProviderNode provider) {
        // create a cursor to traverse the child content of the
        // node, and record its label.
        ContentCursor cur = traversalFactory.createCursor(
                provider.getNode(), provider);
        label = cur.getOrderingName();
        sequence = new SequenceComposite(providerNode());
        return cur;
    }

    private void loadStaticLimits(final ContentNode node) {
        // cache the different constraints
        cardinal = (Integer) node.getAttribute(AttributeKey.STATIC_CARDINAL);
        minimum = (Integer) node.getAttribute(AttributeKey.STATIC_MINIMUM);
        maximum = (Integer) node.getAttribute(AttributeKey.STATIC_MAXIMUM);
    }

    SequenceProvider selectionFor(ContentNode child) {
        return branchResolver.resolve(providerNode(), child).getProvider(
                SelectionProvider.class).getSequence();
    }

    /** @see BaseServiceProvider#buildSequence() */
    protected void buildSequence() {
        int doingNoop = ProviderNode.reentryGuard;

        // determine the current content
        final ContentNode node = providerNode().getNode();

        // record the type; a root node must be an assessment
        recordNodeType(node);

        Collection reviewPoints = reviewPoints(node);

        // load static limits for node (if any)
        loadStaticLimits(node);

        final ContentCursor cur = initTraversal(providerNode());

        // local eval for navigating with event updates
        final ConditionEvaluator evaluator = createEvaluator(node);

        // check for experiments, and attach if applicable
        applyExperimental(node, cur);

        // get the maximum number of items we can traverse: the child count
        // for an unbounded cursor, otherwise the cursor's limit (if any).
        final int maxChild = maxChildren(cur, node);

        boolean exhausted = true;
        // check to see if the node has unenumerated items.
        Set unenumerated = unenumeratedItems(node);

        // traverse the items and create their providers.
        int i = 0;
        traversal: while (true) {
            items: {
                if (i < maxChild) {
                    // get next item to process via node steering
                    final ContentNode next = cur.fetchNext();
                    if (doingNoop != 0)
                        break traversal;

                    if (next == null) {
                        exhausted = cur.isCurrentLast();
                        if (doingNoop == 0)
                            break items;
                    }

                    // advance the cursor
                    cur.advance();

                    item: {
                        if (next.getType().traverseOnLoad()) {
                            final ProviderNode childNode = branchResolver
                                    .resolve(providerNode(), next);

                            final SequenceProvider childSel = childNode.getProvider(
                                    SelectionProvider.class).getSequence();
                            if (hasChildPrecondition(node, next.getContentKey())) {
                                sequence.addProvider(new EventUpdate(evaluator, childNode,
                                        next.getContentKey(), childSel));
                            } else {
                                sequence.addProvider(childSel);
                            }

                            if (doingNoop == 0)
                                break item;
                        }
                        // create an item provider for the child.
                        ContentItemProvider itemProvider = 
                            new ContentItemProvider(providerNode(), next,
                                !unenumerated.contains(next.getContentName()));

                        // see if this child has a child precondition
                        if (hasChildPrecondition(node, next.getContentKey())) {
                            // this child has a precondition, so wrap the results in a
                            // composite that has an event provider.
                            sequence.addProvider(new EventUpdate(evaluator, providerNode(),
                                    next.getContentKey(), itemProvider));
                            if (doingNoop != 0)
                                sequence.addProvider(itemProvider);
                        } else {
                            // no event condition support items immediately.
                            sequence.addProvider(itemProvider);
                        }
                        ++itemCount;
                    }
                    i++;
                    if (doingNoop == 0)
                        continue;
                }
            }

            // the cursor ran out of content before the required number of
            // items was selected.
            if (exhausted && i < maxChild
                    && (cur.hasMore() || cur.getCount() != null)) {

                final String errorLog = strings[10] + providerNode().getName()
                        + strings[7]
                        + (maxChild == Integer.MAX_VALUE ? strings[6] : Integer
                                .toString(maxChild)) + strings[9] + i + strings[5];

                log.error(errorLog);

                final String errorMessage = resources.getMessageResource(
                        strings[8], strings[4]).getText();

                throw new IllegalStateException(errorMessage);
            }
            break;
        }

        if (!exhausted) {
            // the cursor still has content, so let a sequenced provider
            // continue from it.
            sequence.addProvider(new SequencedProvider(providerNode(), this,
                    cur, cur.getCount() == null ? null : maxChild));
            complete = true;
        }

        if (!reviewPoints.isEmpty()) {
            for (Iterator iterator = reviewPoints.iterator(); iterator
                    .hasNext();) {
                ContentNode reviewNode = (ContentNode) iterator.next();
                // create the review request
                ReviewRequest request = new ReviewRequest(providerNode(),
                        (ReviewType) reviewNode
                                .getAttribute(AttributeKey.REVIEW_TYPE),
                        (String) reviewNode.getAttribute(AttributeKey.TITLE),
                        (Boolean) reviewNode
                                .getAttribute(AttributeKey.INPUT_DISABLED),
                        (Long) reviewNode
                                .getAttribute(AttributeKey.DURATION));
                sequence.addProvider(new ReviewProvider(providerNode(), request));

                if (doingNoop != 0) {
                    resolvedCount = cardinal != null ? cardinal : null;
                    return;
                }
            }
        }

        if (nodeType.equals(NodeType.ASSESSMENT)) {
            sequence.addProvider(new OutcomeProvider(providerNode()));
        }

        // the resolved count is the cardinality of the current selection.
        resolvedCount = cardinal != null ? cardinal : null;
    }

    private static int maxChildren(final ContentCursor cursor,
            final ContentNode node) {

        return cursor.hasMore() ? node.childCount() : // unbounded cursor
                cursor.getCount() == null ? Integer.MAX_VALUE // no limit
                : cursor.getCount().intValue(); // custom limit
    }

    private static Set<String> unenumeratedItems(final ContentNode node) {
        // return any items that shouldn't be enumerated (ie: surfaced).
        Set unenumerated = (Set) node
                .getAttribute(AttributeKey.UNENUMERATED_ITEMS);
        if (unenumerated == null) {
            // no set specified, so we assume all items should be surfaced.
            unenumerated = Collections.emptySet();
        }
        return unenumerated;
    }

    private static Collection<ContentNode> reviewPoints(final ContentNode node) {
        // grab any review points
        Collection reviewPoints = new ArrayList();
        ContentNode[] points = (ContentNode[]) node
                .getAttribute(AttributeKey.REVIEW_POINTS);
        if (points != null) {
            reviewPoints.addAll(Arrays.asList(points));
        }
        return reviewPoints;
    }

    private void recordNodeType(final ContentNode node) {
        // store the node type; a root node must be an assessment.
        nodeType = node.getType();
        if (node.getParent() == null
                && !nodeType.equals(NodeType.ASSESSMENT)) {
            throw new IllegalStateException(strings[3] + NodeType.ASSESSMENT);
        }
    }

    private static final String[] strings;

    /* load static strings */
    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] sa = new String[encoded.length];
        for (int isa = 0; isa < encoded.length; isa++) {
            char[] ca = encoded[isa].toCharArray();
            for (int i = 0; i < ca.length; i++) {
                int key;
                switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 115;
                    break;
                }
                ca[i] = (char) (ca[i] ^ key);
            }
            sa[isa] = new String(ca).intern();
        }
        strings = sa;
    }
}
