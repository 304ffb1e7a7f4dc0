package vue.exam.driver.control.providers;

import vue.exam.core.content.ContentNode;

/**
 * An action run when a duration event triggers, configured from its action node.
 */
public interface DurationAction {

  /**
   * @param node the action node
   */
  void apply(ContentNode node);

  /**
   * @param restarted true when the delivery was restarted after the event had triggered
   */
  void perform(boolean restarted);
}
