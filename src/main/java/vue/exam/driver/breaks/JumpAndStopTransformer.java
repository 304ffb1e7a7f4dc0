/*
 * Turns a jump event into a JumpAndStopEvent for the same entry index and copies the incoming
 * event's original state onto it. The argument must be a BaseJumpEvent; any other type fails with
 * ClassCastException at the cast.
 */
package vue.exam.driver.breaks;

import com.vue.util.Validator;

import vue.exam.core.state.Event;
import vue.exam.driver.state.event.BaseJumpEvent;
import vue.exam.driver.state.event.JumpAndStopEvent;

final class JumpAndStopTransformer implements EventProcessor {

  private static final String stringTable;

  static {
	  char[] chars = "".toCharArray();
  int key;
  int i = 0;
  while (i < chars.length) {
    key = 115;
    switch (i % 5) {
      case 0: key = 90; break;
      case 1: key = 65; break;
      case 2: key = 114; break;
      case 3: key = 116; break;
      case 4: key = 115; break;
    }
    chars[i] = (char)(chars[i] ^ key);
    i++;
  }
  stringTable = new String(chars).intern();
  }

  @Override
  public Event transform(Event event) {
    Validator.notNull(stringTable, event);
    Event jumpAndStop = new JumpAndStopEvent(((BaseJumpEvent)event).getEntryIndex());
    // Without this copy, the new event would not carry the original state recorded on the incoming
    // event.
    jumpAndStop.setOriginalState(event.getOriginalState());
    return jumpAndStop;
  }
}
