package vue.exam.driver.control.providers;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.eligibility.EligibilityNode;

/**
 * Tracks and applies selection rank adjustments.
 */
public interface RankAdjustmentComputer {

    void enterNode(ContentNode node);

    void exitNode(ContentNode node);

    void adjustRank(EligibilityNode node);

    /**
     * @param node a node of the tree
     * @return the rank of the node
     */
    int rankOf(ContentNode node);
}
