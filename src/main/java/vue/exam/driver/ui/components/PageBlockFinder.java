/*
 * Content-tree visitor that records the first BLOCK node whose PAGE_COMPONENT_INDEXES attribute
 * contains the given page index. After a match, enter returns false for later nodes and leave
 * returns false. getPage returns the matched block, or null if none matched.
 */
package vue.exam.driver.ui.components;

import java.util.Arrays;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.dispatch.Visitor;

final class PageBlockFinder
  implements Visitor<ContentNode>
{
  private final int pageIndex;
  private ContentNode block;

  PageBlockFinder(int pageIndex)
  {
    this.pageIndex = pageIndex;
  }

  public boolean enter(ContentNode node)
  {
    if (this.block != null) {
      return false;
    }

    if (NodeType.BLOCK.equals(node.getContentType())) {
      Integer[] pageIndexes = (Integer[])node.getAttribute(AttributeKey.PAGE_COMPONENT_INDEXES);
      // Example: indexes {2, 5} match a pageIndex of 5 but not 3, and a block without the
      // attribute never matches.
      if ((pageIndexes != null) && (Arrays.asList(pageIndexes).indexOf(Integer.valueOf(this.pageIndex)) >= 0)) {
        this.block = node;
      }
    }

    return true;
  }

  ContentNode getPage()
  {
    return this.block;
  }

  public boolean leave(ContentNode node)
  {
    return this.block == null;
  }
}
