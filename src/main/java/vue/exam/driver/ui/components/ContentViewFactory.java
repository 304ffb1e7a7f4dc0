/*
 * Turns a content node into the ContentBlock that displays it.
 */
package vue.exam.driver.ui.components;

import vue.exam.core.content.ContentNode;

public interface ContentViewFactory {
    ContentBlock create(ContentNode node);
}
