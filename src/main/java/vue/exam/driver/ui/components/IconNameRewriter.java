/*
 * Visits a text element tree and, for each element whose icon equals the given one, rewrites the
 * second colon-separated segment of its name attribute in the styled document. After a traversal,
 * isReplaced reports whether at least one such rewrite was read back from the element.
 */
package vue.exam.driver.ui.components;

import com.vue.dispatch.Visitor;
import com.vue.exam.module.core.util.TextElementTreeNode;
import com.vue.util.Validator;

import javax.swing.ImageIcon;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.tree.TreeNode;

class IconNameRewriter implements Visitor<TreeNode> {

    private static final String msg = decode("");

    private final ImageIcon icon;

    private final String replacement;

    private boolean replaced;

    private final StyledDocument document;

    /**
     * @param doc Document we are updating
     * @param rname Name to store for the matching icon
     * @param nature Icon whose name is replaced
     */
    private IconNameRewriter(StyledDocument doc, String rname, ImageIcon nature) {
        // Only the document is checked; a null icon never matches, since enter skips elements
        // without an icon and equals against null is false.
        Validator.notNull(msg, doc);
        replacement = rname;
        icon = nature;
        this.document = doc;
    }

    /* (non-Javadoc)
     * @see com.vue.dispatch.Visitor#enter(java.lang.Object)
     */
    @Override
    public boolean enter(TreeNode node) {
        if (node instanceof TextElementTreeNode) {
            TextElementTreeNode tnode = (TextElementTreeNode) node;
            ImageIcon tmp = (ImageIcon) StyleConstants.getIcon(tnode.getElement().getAttributes());
            if (tmp != null && tmp.equals(icon)) {
                String nm = (String) (tnode.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute));
                // Example: name "img:old:x" with replacement "new" splits into three parts, part 1
                // becomes "new", and the loop rejoins them as "img:new:x". The name must contain a
                // colon, or split[1] throws.
                String[] split = nm.split(":");
                split[1] = replacement;
                nm = "";
                for (String s : split) {
                    if (nm.length() > 0) {
                        nm += ":"; //$NON-NLS-1$
                    }
                    nm += s;
                }
                // Copies every existing attribute so only the name changes; the final true in
                // setCharacterAttributes replaces the run's attributes with this full set over the
                // element's start-to-end range.
                SimpleAttributeSet attr = new SimpleAttributeSet(tnode.getElement().getAttributes());
                attr.addAttribute(StyleConstants.NameAttribute, nm);
                document.setCharacterAttributes(tnode.getElement().getStartOffset(),
                        tnode.getElement().getEndOffset() - tnode.getElement().getStartOffset(), attr, true);

                // Re-reads the element after the update; replaced is set only when the document
                // now reports the new name, and nothing sets it back to false.
                if (((String) (tnode.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute))).equals(nm)) {
                    replaced = true;
                }
            }
        }
        return true;
    }

    public boolean isReplaced() {
        return this.replaced;
    }

    /* (non-Javadoc)
     * @see com.vue.dispatch.Visitor#leave(java.lang.Object)
     */
    @Override
    public boolean leave(TreeNode o) {
        return true;
    }

    IconNameRewriter(StyledDocument document, String name, ImageIcon icon, DefaultComponentRenderer tag) {
        this(document, name, icon);
    }

    /**
     * Reverses the character obfuscation applied to the string literals of this class.
     */
    private static String decode(String s) {
        // XORs each character with one of five keys picked by its index modulo 5 and interns the
        // result; applying it twice returns the input.
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
