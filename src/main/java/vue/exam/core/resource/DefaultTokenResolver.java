package vue.exam.core.resource;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces the tokens ${name} of a text by their values: a label given with the text, else a value the
 * resolver was made with. A token with neither is left as it is.
 */
public class DefaultTokenResolver implements TokenResolver {

    /**
     * The name is everything between ${ and the first }. An empty ${} does not match and stays in
     * the text.
     */
    private static final Pattern TOKEN = Pattern.compile("\\$\\{([^}]+)\\}");

    private final Map<String, String> values;

    /**
     * @param values the values of the tokens, by name
     */
    public DefaultTokenResolver(Map<String, String> values) {
        // Copied, so later changes to the caller's map do not change the values used here.
        this.values = new HashMap<String, String>(values);
    }

    public String resolve(String text) {
        return resolve(text, Collections.<String, String>emptyMap());
    } // resolve

    public String resolve(String text, Map<String, String> labels) {
        if (text == null) {
            return null;
        }
        Matcher matcher = TOKEN.matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String name = matcher.group(1);
            // A label wins even when it maps to null, because containsKey is checked. Such a token
            // stays as written. A null labels map is treated as empty.
            String value = labels != null && labels.containsKey(name) ? labels.get(name) : values.get(name);
            // quoteReplacement keeps $ and \ in a value literal instead of reading them as group
            // references.
            matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? matcher.group() : value));
        }
        matcher.appendTail(result);
        return result.toString();
    } // resolve
}
