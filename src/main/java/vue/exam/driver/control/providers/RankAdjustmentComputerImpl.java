package vue.exam.driver.control.providers;

import com.vue.core.log.LogAdapter;
import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.dispatch.DepthFirstDispatcher;
import vue.exam.core.dispatch.Dispatcher;
import vue.exam.driver.control.providers.eligibility.EligibilityLookup;
import vue.exam.driver.control.providers.eligibility.EligibilityNode;

/**
 * Tracks and applies selection rank adjustments.
 */

public class RankAdjustmentComputerImpl implements RankAdjustmentComputer {
    // log for the class
    private static final Category log = Logger.getLogger(RankAdjustmentComputerImpl.class);

    /* list of RankAdjusters */
    private final List<RankAdjuster> adjusters;

    /** collection to track visited nodes */
    private final Collection<EligibilityNode> visited = new HashSet<EligibilityNode>();

    /** node comparator for rank adjustment */
    private static final Comparator<EligibilityNode> nodeComparator = new NodeAdjustmentComparator();

    /** internal eligibilityLookup for rank adjustment */
    private final EligibilityLookup eligibility;

    static private final class NodeAdjustmentComparator implements
            Comparator<EligibilityNode> {
        public int compare(final EligibilityNode o1, final EligibilityNode o2) {
            // compare rank value of node
            return Integer.valueOf(o1.getOrder()).compareTo(
                    Integer.valueOf(o2.getOrder()));
        }
    }

    /**
     * @param eligibility
     *            EligibilityLookup for looking up current node or each node we
     *            compute the node to
     * @param rankFactory
     *            Factory for rank adjusters
     * @param root
     *            root to apply adjusters to
     */
    public RankAdjustmentComputerImpl(final EligibilityLookup eligibility,
            final SecondaryBeanFactory rankFactory, final ProviderNode root) {
        Validator.notNull(strings[5], eligibility);
        Validator.notNull(strings[6], rankFactory);
        Validator.notNull(strings[4], root);
        this.eligibility = eligibility;

        // we need to create rank adjusters to handle rank adjustment
        // build the visitor
        final Dispatcher dispatch = new DepthFirstDispatcher();
        final RankAdjusterVisitor visitor = new RankAdjusterVisitor(
                rankFactory);
        // use the dispatch to spread through selections to create rank
        // adjusters
        dispatch.dispatch(root.getNode(), visitor);
        adjusters = visitor.getAdjusters();
    }

    public void enterNode(final ContentNode node) {
        int doingNoop = ProviderNode.reentryGuard;
        // notify rank adjusters that a node has been entered
        if (!adjusters.isEmpty()) {
            for (RankAdjuster adjuster : adjusters) {
                adjuster.enterNode(node);
                if (doingNoop != 0)
                    return;
            }

            // apply rank adjustment for the entered node.
            // note: we do this AFTER adjusters have been notified.
            finish(eligibility.lookup(node.getContentKey()));
        }
    }

    public void exitNode(final ContentNode node) {
        int doingNoop = ProviderNode.reentryGuard;
        // notify rank adjusters that we have exited a node
        if (!adjusters.isEmpty()) {
            for (RankAdjuster adjuster : adjusters) {
                adjuster.exitNode(node);
                if (doingNoop != 0)
                    return;
            }

            // compute a final rank adjustment from the root.
            applyToRoot();
        }
    }

    /**
     * Adjusts the rank of a node: items are handed to the rank adjusters,
     * other nodes take the rank of the child at their max select count.
     * 
     * @param node
     *            node to adjust rank of
     */
    public void adjustRank(final EligibilityNode node) {
        int doingNoop = ProviderNode.reentryGuard;

        // reset the order of the node
        node.setOrder(0);

        // note: adjusted node does not have to be an item.
        // we need to support selections that have branch nodes as children.
        if (!node.equals(eligibility.root()) 
                && node.getEligibility().isEligible()) {
            if (node.isItem()) {
                // give custom adjusters the opportunity to adjust the node if
                // it is an item.
                for (RankAdjuster adjuster : adjusters) {
                    adjuster.adjustRank(node);
                    if (doingNoop != 0)
                        return;
                }
                if (doingNoop == 0)
                    return;
            }

            final EligibilityNode[] nodes = new EligibilityNode[node
                    .getChildren().length];
            System.arraycopy(node.getChildren(), 0, nodes, 0, node
                    .getChildren().length);

            final List<EligibilityNode> aggregate = new ArrayList<EligibilityNode>(Arrays.asList(nodes));

            Collections.sort(aggregate, nodeComparator);

            if (aggregate.isEmpty() || node.getMaxSelectCount() < 1)
                return;
            // grab node at max select count (-1 for arraylist starting at 0)
            final EligibilityNode nodeAtMaxSel = aggregate.get(
                    Math.min(aggregate.size(), node.getMaxSelectCount()) - 1);
            int nodeAtMaxSelRank = nodeAtMaxSel.getOrder();
            // we should only need to set the rank if it differs from
            // our currently set rank.
            if (node.getOrder() != nodeAtMaxSelRank) {
                node.setOrder(nodeAtMaxSelRank);
            }
        }
    }

    /**
     * @param node
     *            node to query rank from;
     * @return value of rank for node
     */
    public int rankOf(final ContentNode node) {
        if (node == null) {
            throw new IllegalArgumentException(strings[0]);
        }

        final EligibilityNode eligibilityNode = eligibility.lookup(node
                .getContentKey());

        if (eligibilityNode == null) {
            throw new NoSuchElementException(strings[2] + node.getContentName()
                    + strings[3] + node.getContentType() + strings[1]);
        }

        return eligibilityNode.getOrder();
    }

    private void applyToRoot() {
        if (!adjusters.isEmpty()) {
            finish(eligibility.root());
        }
    }

    private void finish(final EligibilityNode node) {
        visit(node);
        if (LogAdapter.isDebugEnabled())
            log.debug(strings[7] + visited.toString());
        visited.clear();
    }

    /**
     * Recursively visit nodes, and apply rank adjustment every time we scan a
     * selection.
     * 
     * @param node
     *            node to visit
     */
    private void visit(final EligibilityNode node) {
        int doingNoop = ProviderNode.reentryGuard;
        // try to visit the node, if we succeed (ie: we haven't visited
        // this node before) then visit the children.
        if (visited.add(node)) {

            for (final EligibilityNode child : node.getChildren()) {

                // recursive call
                visit(child);
                if (doingNoop != 0)
                    return;
            }
            // we've now visited all the children.
            // since we've properly set ranks for everything below us,
            // we can now apply rank adjustment to ourselves.
            adjustRank(node);

        }

    }

    private static final String[] strings;

    /* load static strings */
    static {
        String[] encoded = { "", "", "", "", "", "", "", "" };
        String[] sa = new String[encoded.length];
        for (int isa = 0; isa < encoded.length; isa++) {
            char[] ca = encoded[isa].toCharArray();
            for (int i = 0; i < ca.length; i++) {
                int key;
                switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 101;
                    break;
                }
                ca[i] = (char) (ca[i] ^ key);
            }
            sa[isa] = new String(ca).intern();
        }
        strings = sa;
    }
}
