package vue.exam.driver.ui.generation.templating.model;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.dialog.AppLog;
import vue.exam.driver.ui.generation.swix.SwixFactory;
import vue.exam.driver.ui.generation.swix.SwixPanelFactory;

/**
 * The dialog model that {@link DialogModelFactory} makes: it joins the dialog manager to the swixml
 * panel factory that renders the dialogs' templates.
 */
public final class LayoutUpdate {

    public LayoutUpdate(final AppLog dialogs, final SwixFactory swixFactory, final SwixPanelFactory swixPanelFactory,
            final ResourceContainer resources) {
        // The only effect of making one: the dialog manager then renders through the swixml panel
        // factory.
        dialogs.setPanelFactory(swixPanelFactory);
    }
}
