package vue.exam.driver.ui.generation.swix.conversion;

import vue.exam.core.resource.ResourceContainer;

/**
 * Loads the icons of a type from the resources, by resource key and name.
 *
 * @param <T> the icon type
 */
public interface IconProvider<T> {

    T loadIcon(ResourceContainer resources, String imageKey, String name);

    Class<T> getType();
}
