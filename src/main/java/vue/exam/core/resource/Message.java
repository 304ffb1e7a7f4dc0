package vue.exam.core.resource;

/**
 * A message resource: a title and a text.
 */
public class Message {
    /**
     * The title may be null, as for a message read without a title attribute.
     */
    private final String title;
    private final String text;

    public Message(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
