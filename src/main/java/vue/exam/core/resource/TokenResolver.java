package vue.exam.core.resource;

import java.util.Map;

/**
 * Replaces the tokens of a text by their values.
 */
public interface TokenResolver {

    /**
     * Resolves with no labels given.
     */
    String resolve(String text);

    /** @return the text, its tokens replaced by the given labels where they name one */
    String resolve(String text, Map<String, String> labels);
}
