/*
 * Break policy that, while enabled, looks up a transformer by the incoming event's name and
 * returns that transformer's result. The static block first fills a five-entry message table. It
 * then makes fourteen put calls into the shared transformers map, each under a decoded name and
 * each wrapped in an OriginalStatePreserver. The entries are fixed stop events, the jump and
 * review-all transformers, and two DispatchingProcessor entries built with the map itself. handle
 * throws IllegalStateException when the policy is disabled or the name has no entry.
 */
package vue.exam.driver.breaks;

import com.vue.util.Validator;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.state.Event;
import vue.exam.driver.state.event.AdvanceAndStopEvent;
import vue.exam.driver.state.event.InitialReviewAndStopEvent;
import vue.exam.driver.state.event.RetreatAndStopEvent;
import vue.exam.driver.state.event.ReviewIncompleteAndStopEvent;
import vue.exam.driver.state.event.ReviewIncorrectAndStopEvent;
import vue.exam.driver.state.event.ReviewSelectedAndStopEvent;
import vue.exam.driver.state.event.ReviewSelectionAndStopEvent;

public final class RoutingBreakPolicy implements BreakPolicy {

  /**
   * Static and shared by every instance. Only the static block writes to it; handle only reads it.
   */
  private static final Map<String,EventProcessor> transformers;
  private static final Category logger;
  private boolean enabled;
  private static final String[] stringTable;

  static {
	// decodeMode starts at -1, so the default branch fills slot 0. Cases 0 to 3 then fill slots 1
	// to 4, and case 3 exits.
	String[] table = new String[5];
	String[] target = table;
	int targetIdx = 0;
	String n = "";
	int decodeMode = -1;
	decode:
	while (true) {
		// Both helpers run in turn: xorDecode changes only a one-char input, then internString
		// applies the five-key cycle and interns the result.
		String decoded = internString(xorDecode(n.toCharArray()));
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
				target = table;
				targetIdx = 4;
				n = "";
				decodeMode = 3;
				break;
			}
			case 3: {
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
	transformers = new HashMap<>(10);
	logger = Logger.getLogger(RoutingBreakPolicy.class);
	// d2 starts at -1, so the default branch makes the first put, and cases 0 to 12 follow in
	// order until case 12 leaves the block. If two names decode alike, the later put replaces the
	// earlier entry.
	$1: {
		Map map = transformers;
		String n2 = "";
		int d2 = -1;
		while (true) {
			String dk = internString(xorDecode(n2.toCharArray()));
			switch (d2) {
				case 0: {
					map.put(dk, new OriginalStatePreserver(new JumpAndStopTransformer()));
					map = transformers;
					n2 = "";
					d2 = 1;
					break;
				}
				case 1: {
					// Built with the same transformers map the policy routes with, while that map
					// is still being filled.
					map.put(dk, new OriginalStatePreserver(new DispatchingProcessor(transformers)));
					map = transformers;
					n2 = "";
					d2 = 2;
					break;
				}
				case 2: {
					map.put(dk, new OriginalStatePreserver(new FixedEventTransformer(new AdvanceAndStopEvent())));
					map = transformers;
					n2 = "";
					d2 = 3;
					break;
				}
				case 3: {
					map.put(dk, new OriginalStatePreserver(new FixedEventTransformer(new InitialReviewAndStopEvent())));
					map = transformers;
					n2 = "";
					d2 = 4;
					break;
				}
				case 4: {
					map.put(dk, new OriginalStatePreserver(new FixedEventTransformer(new RetreatAndStopEvent())));
					map = transformers;
					n2 = "";
					d2 = 5;
					break;
				}
				case 5: {
					map.put(dk, new OriginalStatePreserver(new ReviewAllTransformer()));
					map = transformers;
					n2 = "";
					d2 = 6;
					break;
				}
				case 6: {
					map.put(dk, new OriginalStatePreserver(new FixedEventTransformer(new ReviewIncompleteAndStopEvent())));
					map = transformers;
					n2 = "";
					d2 = 7;
					break;
				}
				case 7: {
					map.put(dk, new OriginalStatePreserver(new FixedEventTransformer(new ReviewIncorrectAndStopEvent())));
					map = transformers;
					n2 = "";
					d2 = 8;
					break;
				}
				case 8: {
					map.put(dk, new OriginalStatePreserver(new FixedEventTransformer(new ReviewSelectedAndStopEvent())));
					map = transformers;
					n2 = "";
					d2 = 9;
					break;
				}
				case 9: {
					map.put(dk, new OriginalStatePreserver(new FixedEventTransformer(new ReviewSelectionAndStopEvent())));
					map = transformers;
					n2 = "";
					d2 = 10;
					break;
				}
				case 10: {
					map.put(dk, new OriginalStatePreserver(new FixedEventTransformer(new AdvanceAndStopEvent())));
					map = transformers;
					n2 = "";
					d2 = 11;
					break;
				}
				case 11: {
					map.put(dk, new OriginalStatePreserver(new DispatchingProcessor(transformers)));
					map = transformers;
					n2 = "";
					d2 = 12;
					break;
				}
				case 12: {
					map.put(dk, new OriginalStatePreserver(new FixedEventTransformer(new AdvanceAndStopEvent())));
					break $1;
				}
				default: {
					map.put(dk, new OriginalStatePreserver(new FixedEventTransformer(new AdvanceAndStopEvent())));
					map = transformers;
					n2 = "";
					d2 = 0;
				}
			}
		}
	}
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
    Validator.notNull(stringTable[3], event);
    if (!accepts(event)) {
      throw new IllegalStateException(stringTable[2]);
    }
    // Plain HashMap lookup on the exact event name, so case and spelling must match a key.
    EventProcessor processor = transformers.get(event.getName());
    if (processor == null) {
      // The message carries the unmatched event name.
      throw new IllegalStateException(stringTable[1] + event.getName());
    }
    logger.info(stringTable[0]);
    return processor.transform(event);
  }

  @Override
  public String describe() {
    return stringTable[4];
  }

  @Override
  public boolean accepts(Event event) {
    Validator.notNull(stringTable[3], event);
    // Only the enabled flag decides; the event's name is checked later in handle.
    return enabled;
  }

  private static char[] xorDecode(char[] n0) {
	// Only a one-char array is changed, with key 8; longer arrays come back unchanged.
	if (n0.length == 1) {
		n0[0] = (char)(n0[0] ^ 8);
	}
	return n0;
  }
  
  /**
   * XORs each char with a key picked by index mod 5, then interns the text so equal results share
   * one String instance.
   */
  private static String internString(char[] chars) {
	int i = 0;
	while (i < chars.length) {
		int key;
		switch (i % 5) {
			case 0: key = 27; break;
			case 1: key = 109; break;
			case 2: key = 52; break;
			case 3: key = 75; break;
			default: key = 8; break;
		}
		chars[i] = (char)(chars[i] ^ key);
		i++;
	}
	return new String(chars).intern();
  }
}
