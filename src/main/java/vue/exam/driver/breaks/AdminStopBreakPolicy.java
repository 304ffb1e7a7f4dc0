/*
 * Break policy that, while activated, replaces any event it handles with one fixed
 * AdminStopBreakEvent. The static block fills a four-entry message table. It then builds the
 * shared transformer, a FixedEventTransformer wrapped in an OriginalStatePreserver. activate and
 * deactivate toggle the enabled flag, which accepts returns and handle checks before it
 * transforms.
 */
package vue.exam.driver.breaks;

import com.vue.util.Validator;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.state.Event;
import vue.exam.driver.state.event.AdminStopBreakEvent;

public final class AdminStopBreakPolicy implements BreakPolicy {

  private static final Category logger;
  private static final EventProcessor transformer;
  private boolean enabled;
  private static final String[] stringTable;

  static {
	// decodeMode starts at -1, so the default branch fills slot 0. Cases 0, 1 and 2 then fill
	// slots 1 to 3, and case 2 exits the loop.
	String[] table = new String[4];
	String[] target = table;
	int targetIdx = 0;
	String n = "";
	int decodeMode = -1;
	decode:
	while (true) {
		String decoded = new String(xorDecode(n.toCharArray())).intern();
		switch (decodeMode) {
			case 0: {
				target[targetIdx] = decoded;
				target = table;
				targetIdx = 2;
				n = "";
				decodeMode = 1;
				break;
			}
			case 1: {
				target[targetIdx] = decoded;
				target = table;
				targetIdx = 3;
				n = "";
				decodeMode = 2;
				break;
			}
			case 2: {
				target[targetIdx] = decoded;
				break decode;
			}
			default: {
				target[targetIdx] = decoded;
				target = table;
				targetIdx = 1;
				n = "";
				decodeMode = 0;
			}
		}
	}
	stringTable = table;
	logger = Logger.getLogger(AdminStopBreakPolicy.class);
	// Static, so every policy instance and every call share this one transformer and its single
	// AdminStopBreakEvent.
	transformer = new OriginalStatePreserver(new FixedEventTransformer(new AdminStopBreakEvent()));
  }

  @Override
  public void deactivate() {
    enabled = false;
  }

  @Override
  public void activate() {
    enabled = true;
  }

  @Override
  public Event handle(Event event) {
    Validator.notNull(stringTable[1], event);
    // handle may only be called while the policy is enabled; otherwise it throws instead of
    // transforming.
    if (!accepts(event)) {
      throw new IllegalStateException(stringTable[0]);
    }
    logger.info(stringTable[2]);
    return transformer.transform(event);
  }

  @Override
  public String describe() {
    return stringTable[3];
  }

  @Override
  public boolean accepts(Event event) {
    Validator.notNull(stringTable[1], event);
    // Only the enabled flag decides; the kind of event is never examined.
    return enabled;
  }

  private static char[] xorDecode(char[] n0) {
	int i = 0;
	while (i < n0.length) {
		int key;
		switch (i % 5) {
			case 0: key = 48; break;
			case 1: key = 33; break;
			case 2: key = 9; break;
			case 3: key = 101; break;
			default: key = 20; break;
		}
		n0[i] = (char)(n0[i] ^ key);
		i++;
	}
	return n0;
  }
}
