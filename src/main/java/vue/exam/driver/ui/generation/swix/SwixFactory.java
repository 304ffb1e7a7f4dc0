package vue.exam.driver.ui.generation.swix;

import java.io.StringReader;

import org.swixml.SwingEngine;

import java.awt.Container;

/**
 * Renders swixml text into Swing components, with the frame's own components registered by their tags.
 */
public class SwixFactory {

    private final SwixComponent[] components;

    public SwixFactory(final SwixComponent... components) {
        this.components = components;
    }

    /** Renders the swixml text. */
    public Container render(final String swixml) throws Exception {
        final SwingEngine engine = new SwingEngine();
        for (SwixComponent component : components) {
            engine.getTaglib().registerTag(component.getTagName(), component);
        }
        return engine.render(new StringReader(swixml));
    } // render
}
