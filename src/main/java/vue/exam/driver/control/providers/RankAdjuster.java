package vue.exam.driver.control.providers;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.dispatch.MetadataVisitor;
import vue.exam.driver.control.providers.eligibility.EligibilityNode;

/**
 * Adjusts the selection rank of items; declared by a command node under a node's rank adjusters.
 */
public interface RankAdjuster
{
  /**
   * @param node the node that declares the adjuster
   * @param command the command node of the adjuster
   */
  void configure(ContentNode node, ContentNode command);

  /**
   * Sees a node of the declaring node's subtree while the tree is loaded.
   * @param node the visited node
   * @param metadata the metadata gathered down to the node
   */
  void visit(ContentNode node, MetadataVisitor metadata);

  void enterNode(ContentNode node);

  void exitNode(ContentNode node);

  /**
   * Sets the rank (order) of an eligible item.
   * @param node the item's eligibility node
   */
  void adjustRank(EligibilityNode node);
}
