/*
 * Builds per-content-area orderings over eligible items: subclasses call matches to keep only the
 * entries whose metadata names their area, then record picks and report their remaining items and
 * pick count. matches finds each entry's metadata through keyOf, which falls back to the node's
 * system key attribute when the node has no content key.
 */
package vue.exam.driver.control.providers.ordering;

import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.eligibility.filter.EligibilityEntry;

public abstract class AbstractOrdering {

    private static final String errorFormat = decode("");

    // strings are stored XOR-encoded
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        int i = 0;
        while (i < cs.length) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 4;
                    break;
                case 1:
                    k = 125;
                    break;
                case 2:
                    k = 27;
                    break;
                case 3:
                    k = 126;
                    break;
                default:
                    k = 119;
                    break;
            }
            // Each character is XORed with a key picked by its position modulo 5, so running the
            // same routine twice returns the input.
            cs[i] = (char) (cs[i] ^ k);
            i++;
        }
        return new String(cs).intern();
    }

    /**
     * The cast assumes the SYS_NODE_KEY attribute holds a ContentKey, and null comes back if
     * neither source has a key.
     */
    private  static ContentKey keyOf(ContentNode node) {
        ContentKey contentKey = node.getContentKey();
        if (null == contentKey) {
            contentKey = (ContentKey) node.getAttribute(AttributeKey.SYS_NODE_KEY);
        }
        return contentKey;
    }

    /**
     * Compares the needle case-insensitively with either a single String value or each element of
     * a List value. For example, needle "math" against the list ["Science", "MATH"] gives true.
     * Values of any other type give false, a non-String list element throws ClassCastException,
     * and a null needle throws NullPointerException.
     */
    protected static boolean matches(final String needle, final EligibilityEntry entry, final String attribute,
                                     final MetadataStore store) {
        boolean result = false;
        final Object value = store.getValue(keyOf(entry.getNode()), attribute);

        if (null == value) {
            // A missing metadata value counts as an error, not a mismatch, so one item without the
            // attribute stops the whole caller.
            throw new IllegalStateException(String.format(errorFormat, entry.getNode().getContentName(), attribute));
        }

        // test if there is an attribute value that matches the given value
        if (value instanceof String && needle.equalsIgnoreCase((String) value)) {
            result = true;
        }
        // ...or a list that contains the given value
        if (value instanceof List) {
            for (Object o : (List<?>) value) {
                if (needle.equalsIgnoreCase((String)o)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    abstract void recordPick(Pick pick);

    abstract List<OrderedItem> getItems();

    abstract int getPickCount();
}
