/*
 * Tree visitor that gathers the component references embedded in a styled-text node tree. enter
 * checks two kinds of node: a style node, whose style's component attribute is read with
 * StyleConstants.getComponent, and a style-constant node whose key is
 * StyleConstants.ComponentAttribute. A component found either way is added when it is a
 * ComponentReference. Both enter and leave return true, so nothing stops the walk, and
 * getComponents returns the collected list afterwards.
 */
package vue.exam.driver.ui.components;

import com.vue.dispatch.Visitor;
import com.vue.exam.module.core.util.TextElementTreeNode;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.text.StyleConstants;
import javax.swing.tree.TreeNode;

class ComponentReferenceCollector
  implements Visitor<TreeNode>
{
  /**
   * A list rather than a set, so a reference reachable from both node kinds is kept twice, in
   * visit order.
   */
  private final Collection<TempAthenaStyledTextUtils.ComponentReference> components = new ArrayList();

  public boolean enter(TreeNode node)
  {
    Component component;
    if ((node instanceof TextElementTreeNode.StyleNode)) {
      TextElementTreeNode.StyleNode styleNode = (TextElementTreeNode.StyleNode)node;
      styleNode.getStyle();
      component = StyleConstants.getComponent(styleNode.getStyle());
      if ((component != null) && ((component instanceof TempAthenaStyledTextUtils.ComponentReference))) {
        this.components.add((TempAthenaStyledTextUtils.ComponentReference)component);
      }
    }
    if ((node instanceof TextElementTreeNode.StyleConstantNode)) {
      TextElementTreeNode.StyleConstantNode constantNode = (TextElementTreeNode.StyleConstantNode)node;
      if (StyleConstants.ComponentAttribute.equals(constantNode.getKey()))
      {
        component = (Component)constantNode.getValue();
        if ((component != null) && ((component instanceof TempAthenaStyledTextUtils.ComponentReference))) {
          this.components.add((TempAthenaStyledTextUtils.ComponentReference)component);
        }
      }
    }
    return true;
  }

  public Collection<TempAthenaStyledTextUtils.ComponentReference> getComponents() {
    return this.components;
  }

  public boolean leave(TreeNode node)
  {
    return true;
  }
}
