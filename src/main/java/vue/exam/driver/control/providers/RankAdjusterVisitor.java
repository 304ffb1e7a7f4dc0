/*
 * Walks a content tree to build rank adjusters. On entering a node whose type traverses on load,
 * it feeds the shared MetadataVisitor and has the factory create and configure one adjuster per
 * RANK_ADJUSTERS entry. It then lets every adjuster still registered visit that node. Adjusters
 * stay registered in adjustersByKey only until their owning node is left, so each one sees its own
 * node and that node's descendants. allAdjusters keeps every adjuster ever created, for
 * getAdjusters.
 */
package vue.exam.driver.control.providers;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.dispatch.MetadataVisitor;
import vue.exam.core.dispatch.Visitor;

final class RankAdjusterVisitor implements Visitor<ContentNode>
{
  /**
   * Keyed by the owning node's content key. A later node with an equal key replaces the earlier
   * list here, while allAdjusters keeps both lists' adjusters.
   */
  private final Map<ContentKey, List<RankAdjuster>> adjustersByKey  = new HashMap<ContentKey, List<RankAdjuster>>();

  private final List<RankAdjuster>                  allAdjusters    = new ArrayList<RankAdjuster>();
  private final MetadataVisitor                     metadataVisitor = new MetadataVisitor();
  private final SecondaryBeanFactory                factory;

  /**
   * CTOR
   * 
   */
  RankAdjusterVisitor(final SecondaryBeanFactory factory)
  {
    this.factory = factory;
  }

  /**
   * @param node
   */
  private void registerAdjusters(final ContentNode node)
  {
    final ContentNode[] adjusters = node
        .<ContentNode[]> getAttribute(AttributeKey.RANK_ADJUSTERS);
    if ((adjusters == null) || (adjusters.length == 0))
    {
      return;
    }
    final List<RankAdjuster> list = new ArrayList<RankAdjuster>(
        adjusters.length);
    for (final ContentNode command : adjusters)
    {
      final RankAdjuster adjuster = factory.<RankAdjuster> create(command);
      adjuster.configure(node, command);
      list.add(adjuster);
    }
    allAdjusters.addAll(list);
    adjustersByKey.put(node.getContentKey(), list);
  }

  /**
   * @return whether the node's type is traversed on load
   * 
   */
  @Override
  public boolean enter(final ContentNode node)
  {
    final boolean traverseOnEnter = node.getType().traverseOnLoad();
    if (traverseOnEnter)
    {
      metadataVisitor.enter(node);
      registerAdjusters(node);
    }
    for (final List<RankAdjuster> list : adjustersByKey.values())
    {
      for (final RankAdjuster adjuster : list)
      {
        adjuster.visit(node, metadataVisitor);
      }
    }
    return traverseOnEnter;
  }

  public List<RankAdjuster> getAdjusters()
  {
    // Returns a copy, so callers cannot change the collected list.
    return new ArrayList<RankAdjuster>(allAdjusters);
  }

  /**
   * @return true
   */
  @Override
  public boolean leave(final ContentNode node)
  {
    if (node.getType().traverseOnLoad())
    {
      metadataVisitor.leave(node);
    }
    // Drops the node's own adjusters so that later siblings are not visited by them; for a node
    // without adjusters this removes nothing.
    adjustersByKey.remove(node.getContentKey());
    return true;
  }
}
