package vue.exam.driver.control.providers.appstore;

import vue.exam.core.content.ContentNode;

/**
 * Turns an application node of the exam into an application.
 */
public interface ApplicationResolver {

    /**
     * @param applicationNode a node of type application.
     * @return the application the node describes.
     */
    Application resolve(ContentNode applicationNode);
}
