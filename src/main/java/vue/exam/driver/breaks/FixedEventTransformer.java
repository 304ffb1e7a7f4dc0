/*
 * Event processor that checks its argument only for null and then returns the event given to its
 * constructor. Every call therefore yields that same instance.
 */
package vue.exam.driver.breaks;

import com.vue.util.Validator;

import vue.exam.core.state.Event;

public final class FixedEventTransformer implements EventProcessor {

  private final Event event;
  private static final String stringTable;

  static {
	// Decodes the validator message by XORing each char with a key picked by index mod 5.
	char[] chars = "".toCharArray();
  int key;
  int i = 0;
  while (i < chars.length) {
    key = 73;
    switch (i % 5) {
      case 0: key = 6; break;
      case 1: key = 97; break;
      case 2: key = 103; break;
      case 3: key = 27; break;
      case 4: key = 73; break;
    }
    chars[i] = (char)(chars[i] ^ key);
    i++;
  }
  stringTable = new String(chars).intern();
  }

  public FixedEventTransformer(Event event) {
    Validator.notNull(stringTable, event);
    this.event = event;
  }

  @Override
  public Event transform(Event event) {
    Validator.notNull(stringTable, event);
    // The incoming event is ignored beyond the null check.
    return this.event;
  }
}
