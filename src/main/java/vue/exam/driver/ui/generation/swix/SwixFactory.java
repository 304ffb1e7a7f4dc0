package vue.exam.driver.ui.generation.swix;

import java.io.StringReader;

import org.swixml.Converter;
import org.swixml.ConverterLibrary;
import org.swixml.SwingEngine;

import java.awt.Container;

import vue.exam.driver.ui.generation.swix.conversion.BorderConverter;
import vue.exam.driver.ui.generation.swix.conversion.ComponentOrientationConverter;
import vue.exam.driver.ui.generation.swix.conversion.ReviewButtonDisplayPolicyConverter;
import vue.exam.driver.ui.generation.swix.conversion.ToolbarLayoutConverter;

/**
 * Renders swixml text into Swing components, with the frame's own components registered by their tags and the
 * program's converters of attribute values (orientations, toolbar layouts, review button policies, borders).
 */
public class SwixFactory {

    private final SwixComponent[] components;

    public SwixFactory(final SwixComponent... components) {
        // The array is kept as given, not copied.
        this.components = components;
    }

    /** Renders the swixml text. */
    public Container render(final String swixml) throws Exception {
        final SwingEngine engine = new SwingEngine();
        for (Converter converter : new Converter[] { new ComponentOrientationConverter(), new ToolbarLayoutConverter(),
                new ReviewButtonDisplayPolicyConverter(), new BorderConverter(true) }) {
            // ConverterLibrary is one shared instance, so these converters reach every
            // SwingEngine, not only this one; they are registered again on every render.
            ConverterLibrary.getInstance().register(converter.convertsTo(), converter);
        }
        for (SwixComponent component : components) {
            // Each component serves as the swixml factory for its own tag.
            engine.getTaglib().registerTag(component.getTagName(), component);
        }
        return engine.render(new StringReader(swixml));
    } // render
}
