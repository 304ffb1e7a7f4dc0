/*
 * Turns an event into a ReviewAllAndStopEvent built from the event's initial item name, and copies
 * the incoming original state onto it. The event must be a GroovySourceInterpreter, or the cast
 * throws ClassCastException.
 */
package vue.exam.driver.breaks;

import com.vue.util.Validator;

import vue.exam.core.state.Event;
import vue.exam.driver.state.event.GroovySourceInterpreter;
import vue.exam.driver.state.event.ReviewAllAndStopEvent;

final class ReviewAllTransformer implements EventProcessor {

  private static final String stringTable;

  static {
	// Decodes the validator message by XORing each char with a key picked by index mod 5.
	char[] chars = "".toCharArray();
  int key;
  int i = 0;
  while (i < chars.length) {
    key = 50;
    switch (i % 5) {
      case 0: key = 34; break;
      case 1: key = 112; break;
      case 2: key = 61; break;
      case 3: key = 97; break;
      case 4: key = 50; break;
    }
    chars[i] = (char)(chars[i] ^ key);
    i++;
  }
  stringTable = new String(chars).intern();
  }

  @Override
  public Event transform(Event event) {
    Validator.notNull(stringTable, event);
	Event reviewAll = new ReviewAllAndStopEvent(
			((GroovySourceInterpreter) event).getInitialItemName());
	reviewAll.setOriginalState(event.getOriginalState());
	return reviewAll;
  }
}
