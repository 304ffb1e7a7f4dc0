/*
 * Visitor that collects, for each text element carrying an icon, the second colon-separated
 * segment of the element's name, keyed by icon in visiting order; read the map with getIconNames
 * after the traversal.
 */
package vue.exam.driver.ui.components;

import com.vue.dispatch.Visitor;
import com.vue.exam.module.core.util.TextElementTreeNode;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.text.StyleConstants;
import javax.swing.tree.TreeNode;

class IconNameCollector implements Visitor<TreeNode> {

    private final Map<ImageIcon, String> iconNames;

    private IconNameCollector() {
        this.iconNames = new LinkedHashMap<ImageIcon, String>();
    }

    /* (non-Javadoc)
     * @see com.vue.dispatch.Visitor#enter(java.lang.Object)
     */
    @Override
    public boolean enter(TreeNode node) {
        if (node instanceof TextElementTreeNode) {
            TextElementTreeNode tnode = (TextElementTreeNode) node;
            ImageIcon icon = (ImageIcon) StyleConstants.getIcon(tnode.getElement().getAttributes());
            if (icon != null) {
                // Example: name "icon:logo:1" stores "logo". The name must contain a colon or
                // nm[1] throws, and a repeated icon keeps its first position but takes the later
                // name.
                String[] nm = ((String) (tnode.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute))).split(":");
                iconNames.put(icon, nm[1]);
            }
        }
        return true;
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<ImageIcon, String> getIconNames() {
        return this.iconNames;
    }

    /* (non-Javadoc)
     * @see com.vue.dispatch.Visitor#leave(java.lang.Object)
     */
    @Override
    public boolean leave(TreeNode node) {
        return true;
    }

    IconNameCollector(DefaultComponentRenderer tag) {
        this();
    }
}
