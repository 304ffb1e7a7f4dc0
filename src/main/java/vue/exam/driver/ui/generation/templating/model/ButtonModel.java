/*
 * Exposes a bundle's button resources to FreeMarker templates as a hash of hashes, so a template
 * names a button id and then text, toolTip or mnemonic. Each id lookup asks the resource container
 * afresh. Any other attribute, or a value that is absent, yields null, which FreeMarker treats as
 * missing.
 */
package vue.exam.driver.ui.generation.templating.model;

import freemarker.template.SimpleScalar;
import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateModel;

import vue.exam.core.resource.Button;
import vue.exam.core.resource.ResourceContainer;

/**
 * The button resources by id, each a hash of its {@code text}, {@code toolTip} and {@code mnemonic}.
 */
public class ButtonModel implements TemplateHashModel {

    private final ResourceContainer resources;
    private final String bundle;

    public ButtonModel(final ResourceContainer resources, final String bundle) {
        this.resources = resources;
        this.bundle = bundle;
    }

    @Override
    public TemplateModel get(final String id) {
        final Button button = resources.getButtonResource(bundle, id);
        return new TemplateHashModel() {
            @Override
            public TemplateModel get(final String attribute) {
                final Object value = "text".equals(attribute) ? button.getText()
                    : "toolTip".equals(attribute) ? button.getToolTips()
                    : "mnemonic".equals(attribute) ? button.getMnemonic()
                    : null;
                // Every value becomes a string scalar through toString, whatever type its getter
                // returns.
                return value == null ? null : new SimpleScalar(value.toString());
            }

            @Override
            public boolean isEmpty() {
                return false;
            }
        };
    } // get

    @Override
    public boolean isEmpty() {
        return false;
    }
}
