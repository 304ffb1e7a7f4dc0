package vue.exam.driver.ui.generation.templating;

import javax.swing.Icon;

import vue.exam.core.resource.ResourceContainer;

/**
 * Looks up the icons that the generated templates name by resource key and name.
 */
public interface TemplatingHandler {

    Icon loadIcon(ResourceContainer resources, String imageKey, String name);
}
