package vue.exam.core.resource;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the texts of another provider that name other texts: a property or message text with tokens
 * <code>${name}</code> is given with each token replaced by the property of that name at the same location.
 * Texts without tokens it leaves to the provider itself.
 */
public class TransformingResourceProvider extends AbstractResourceProvider {
    /**
     * The token name is everything between ${ and the first }.
     */
    private static final Pattern TOKEN = Pattern.compile("\\$\\{([^}]+)\\}");

    private final ResourceProvider source;

    public TransformingResourceProvider(ResourceProvider source) {
        this.source = source;
    }

    @Override
    protected Object lookup(String kind, String locationId, String name) {
        if (PROPERTY.equals(kind)) {
            String text = source.getPropertyResource(locationId, name);
            // A text without tokens gives null here, so the lookup falls through to the source
            // itself. A text with tokens is resolved from depth 0.
            return text != null && TOKEN.matcher(text).find() ? resolve(locationId, text, 0) : null;
        }
        if (MESSAGE.equals(kind)) {
            Message message = source.getMessageResource(locationId, name);
            // Only the text is resolved; the title is kept as it is.
            if (message == null || message.getText() == null || !TOKEN.matcher(message.getText()).find())
                return null;
            return new Message(message.getTitle(), resolve(locationId, message.getText(), 0));
        }
        return null;
    } // lookup

    private String resolve(String locationId, String text, int depth) {
        Matcher matcher = TOKEN.matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            // Looked up in the source at the same location, not through this provider.
            String value = source.getPropertyResource(locationId, matcher.group(1));
            // An unknown token stays as written. A found value is resolved in turn up to depth 8.
            // A cycle such as a="${a}" stops there and leaves ${a} in the text.
            if (value == null)
                value = matcher.group();
            else if (depth < 8)
                value = resolve(locationId, value, depth + 1);
            // quoteReplacement keeps $ and \ in a value literal.
            matcher.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(out);
        return out.toString();
    } // resolve
}
