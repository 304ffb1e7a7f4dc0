package vue.exam.core.repo;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStoreException;

/**
 * Transforms each entry of a store while it is copied to a new one; an entry transformed to null is left out.
 */
public interface EntryTransformer {

    /**
     * Null leaves the entry out of the copy. Any other node is kept under its own type and name.
     */
    ContentNode transform(ContentNode entry) throws ExamStoreException;
}
