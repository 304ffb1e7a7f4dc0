package vue.exam.core.content;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The items that refer to each piece of content (a stimulus), kept as metadata of a store.
 */
public class ItemCrossReference implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Insertion ordered, so content comes back in the order it was added. Each value lists the
     * referring items.
     */
    private final Map<ContentKey, ContentNode[]> references = new LinkedHashMap<ContentKey, ContentNode[]>();

    public Map<ContentKey, ContentNode[]> map() {
        return references;
    }
}
