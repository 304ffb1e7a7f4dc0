/*
 * Checks that MessageBundle fills each ${name} placeholder in a key's template with the model's
 * value of that name. A key with no template, here the empty key, must come back unchanged.
 */
package vue.exam.simulator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * The fault messages of a simulation project: a template filled from the model, or the key itself.
 */
class MessageBundleTest
{
    @Test
    void fillsTheTemplateOfAKeyAndHandsBackAKeyWithoutOne()
    {
        Properties templates = new Properties();
        templates.setProperty("entry.duplicate", "entry ${entry} is named twice in ${project}");
        MessageBundle bundle = new MessageBundle(templates);
        Map<String, Object> model = new HashMap<String, Object>();
        model.put("entry", "walk-through");
        model.put("project", "Example");

        assertEquals("entry walk-through is named twice in Example", bundle.getMessage("entry.duplicate", model));
        assertEquals("", bundle.getMessage("", model));
    }
}
