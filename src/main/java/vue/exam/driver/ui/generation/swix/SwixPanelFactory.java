package vue.exam.driver.ui.generation.swix;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.awt.Container;
import java.io.StringWriter;

import org.apache.log4j.Logger;

import vue.exam.driver.ui.dialog.DialogPage;
import vue.exam.driver.ui.generation.TemplateType;

/**
 * Makes the content panel of a dialog page: its FreeMarker template, filled from the page's model,
 * gives the swixml that is rendered.
 */
public class SwixPanelFactory {

    private static final Logger LOG = Logger.getLogger(SwixPanelFactory.class);

    private final SwixFactory swixFactory;
    private final Configuration configuration;

    public SwixPanelFactory(final SwixFactory swixFactory, final Configuration configuration) {
        this.swixFactory = swixFactory;
        this.configuration = configuration;
    }

    /** The page's content panel; null when the page has no template or it can't be rendered. */
    public Container createPanel(final DialogPage page) {
        final TemplateType type = page.getTemplateType();
        if (type == null) {
            return null;
        }
        try {
            // The template file name comes from the page's type, e.g. STATUS_DIALOG reads
            // status_dialog.ftl.
            final Template template = configuration.getTemplate(type.getTemplateName());
            final StringWriter swixml = new StringWriter();
            template.process(page.getTemplateModel(), swixml);
            return swixFactory.render(swixml.toString());
        } catch (final Exception e) {
            LOG.error(type.getTemplateName(), e);
            return null;
        }
    } // createPanel
}
