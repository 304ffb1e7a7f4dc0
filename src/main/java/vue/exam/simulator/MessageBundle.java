package vue.exam.simulator;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;
import java.util.Properties;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

/**
 * Message templates by key, in FreeMarker syntax (for instance {@code ${project.title}}), filled from a
 * model of named values. A key without a template is handed back as it is.
 */
public class MessageBundle {

    private final Properties templates;

    private final Configuration configuration = new Configuration(Configuration.VERSION_2_3_31);

    public MessageBundle(Properties templates) {
        this.templates = templates;
    }

    /**
     * @return the message of the key filled from the model, or the key if it has no template
     * @throws IllegalArgumentException if the template cannot be read or filled
     */
    public String getMessage(String key, Map<String, Object> model) {
        String template = templates.getProperty(key);
        // A key without a template is returned as it is, so a missing entry shows its key instead
        // of failing.
        if (template == null) {
            return key;
        }
        try {
            StringWriter out = new StringWriter();
            // The template is parsed again on every call and named by its key, so errors name the
            // message.
            new Template(key, new StringReader(template), configuration).process(model, out);
            return out.toString();
        } catch (IOException | TemplateException ex) {
            // Read and fill errors become unchecked, carrying the key and the cause.
            throw new IllegalArgumentException("message " + key + ": " + ex.getMessage(), ex);
        }
    }
}
