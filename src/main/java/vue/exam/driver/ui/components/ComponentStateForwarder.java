/*
 * Listener that passes each component state change on to a ComponentStateService, tagged with the
 * fixed component name given at construction.
 */
package vue.exam.driver.ui.components;

import com.vue.exam.module.ComponentState;
import com.vue.exam.module.ExamComponentListener;
import com.vue.util.Validator;

import vue.exam.core.module.services.ComponentStateService;

public class ComponentStateForwarder
  implements ExamComponentListener
{
  private final ComponentStateService services;
  private final String componentName;
  private static final String[] strings;

  static
  {
    // string table, each entry XOR-encoded with a five-character key
    String[] encoded = { "", "" };
    char[] key = { 106, 37, 119, 74, 41 };
    strings = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for (int k = 0; k < chars.length; k++) {
        chars[k] = (char)(chars[k] ^ key[k % 5]);
      }
      strings[n] = new String(chars).intern();
    }
  }

  /**
   * Validator.notNull and Validator.notEmpty check the service and the name before any field is
   * set, with messages taken from the string table.
   */
  public ComponentStateForwarder(ComponentStateService namedServices, String componentName)
  {
    Validator.notNull(strings[0], namedServices);
    Validator.notEmpty(strings[1], componentName);
    this.componentName = componentName;
    this.services = namedServices;
  }

  public ComponentStateService getServices() {
    return this.services;
  }

  public String getComponentName() {
    return this.componentName;
  }

  /**
   * Forwards newState unchanged, keyed by this forwarder's componentName.
   */
  public void stateChanged(ComponentState newState)
  {
    this.services.componentStateChanged(this.componentName, newState);
  }
}
