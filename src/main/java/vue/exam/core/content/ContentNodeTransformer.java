package vue.exam.core.content;

/**
 * Transforms each node of a store's content while the store is transformed into a new one.
 */
public interface ContentNodeTransformer {

    /**
     * Returns the node that stands for the given one in the new store.
     */
    ContentNode transform(ContentNode node) throws ExamStoreException;
}
