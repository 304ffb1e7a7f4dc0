package vue.exam.core.content.transformation;

import vue.exam.core.content.ContentNode;

/**
 * A rule applied to an item's content after it is read and before it is delivered.
 */
public interface TransformationRule {

    /**
     * The returned node is what is delivered in place of the given one.
     */
    ContentNode apply(ContentNode node);
}
