/*
 * Formats a millisecond duration as count-and-label pairs, with the layout and labels read from a
 * ResourceContainer. The static block runs every encoded entry through xorDecode to fill a regex
 * and a six-slot string table. The constructor matches a layout resource against that regex in
 * COMMENTS mode and keeps groups 2, 5 and 7. Whether each of those groups is non-null decides
 * whether format emits hours, minutes and seconds. format is synchronized and carries the leftover
 * milliseconds down from hours to minutes to seconds.
 */
package vue.exam.driver.accessibility.actions;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;

class ElapsedTimeFormatter {
  
  /**
   * Capturing-group indexes in the regex. A group that took no part in the match yields null,
   * which turns that unit off in format.
   */
  private static final int HOURS_GROUP = 2;
  private static final int MINUTES_GROUP = 5;
  private static final int SECONDS_GROUP = 7;
  private final String hoursPart;
  private final String minutesPart;
  private final String secondsPart;
  private final String hourLabel;
  private final String minuteLabel;
  private final String secondLabel;
  private static final String durationPattern;
  private static final String[] stringTable;

  static {
	// decodeMode starts at 5, so the first pass sets the regex. The default branch then writes
	// slot 0, and cases 0 to 4 write slots 1 to 5 in order; case 4 leaves the loop with all six
	// slots set.
	String[] table = new String[6];
	String[] target = table;
	int targetIdx = 0;
	String n = "";
	String pattern = null;
	int decodeMode = 5;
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
				target = table;
				targetIdx = 4;
				n = "";
				decodeMode = 3;
				break;
			}
			case 3: {
				target[targetIdx] = decoded;
				target = table;
				targetIdx = 5;
				n = "";
				decodeMode = 4;
				break;
			}
			case 4: {
				target[targetIdx] = decoded;
				break decode;
			}
			case 5: {
				pattern = decoded;
				n = "";
				decodeMode = -1;
				break;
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
	durationPattern = pattern;
	stringTable = table;
  }

  ElapsedTimeFormatter(ResourceContainer container) {
    boolean f1 = DefaultShortcutKeyAction.debugMode;
    // All four lookups use the same first key, stringTable[5]. The string s is only the layout
    // that the regex must accept; the other three values are the unit labels.
    String s = container.getPropertyResource(stringTable[5], stringTable[2]);
    hourLabel = container.getPropertyResource(stringTable[5], stringTable[4]);
    minuteLabel = container.getPropertyResource(stringTable[5], stringTable[3]);
    secondLabel = container.getPropertyResource(stringTable[5], stringTable[1]);
    // Pattern.COMMENTS makes the regex ignore whitespace and #-comments in the pattern text.
    Pattern pattern = Pattern.compile(durationPattern, Pattern.COMMENTS);
    Matcher matcher = pattern.matcher(s);
    // matches() needs the whole layout string to fit the regex. If it does not, construction fails
    // here before any unit field is assigned.
    if (!matcher.matches()) {
      throw new IllegalStateException(stringTable[0]);
    }
    hoursPart = matcher.group(HOURS_GROUP);
    minutesPart = matcher.group(MINUTES_GROUP);
    secondsPart = matcher.group(SECONDS_GROUP);
    if (f1) Event.flagCount++;
  }
  
  public synchronized String format(long elapsedTime) {
    boolean f1 = DefaultShortcutKeyAction.debugMode;
    StringBuilder sb = new StringBuilder();
    long t = 0;
    // durations below one second in magnitude are shown as zero, without a sign
    if (elapsedTime <= -1000 || elapsedTime >= 1000) {
        t = Math.abs(elapsedTime);
        if (elapsedTime < 0) sb.append('-');
    }
    if (hoursPart != null) {
        // Example: 3,723,500 ms gives hr = 1 and leaves t = 123,500, so min = 2 and t = 3,500, so
        // sec = 3. The last 500 ms are dropped. Hours are skipped when zero, but minutes and
        // seconds print even when zero.
        long hr = t / (1000 * 60 * 60);
        if (hr > 0) {
            t -= hr * (1000 * 60 * 60);
            sb.append(hr).append(" ").append(hourLabel).append(" ");
        }
    }
    if (minutesPart != null) {
        // With hours turned off, minutes take the whole total, so 7,200,000 ms prints as 120
        // minutes.
        long min = t / (1000 * 60);
        t -= min * (1000 * 60);
        sb.append(min).append(" ").append(minuteLabel).append(" ");
    }
    if (secondsPart != null) {
        long sec = t / (1000);
        t -= sec * (1000);
        sb.append(sec).append(" ").append(secondLabel);
    }
    String result = sb.toString();
    if (Event.flagCount != 0) DefaultShortcutKeyAction.debugMode = !f1;
    return result;
 }

  /**
   * XORs each char in place with a key picked by index mod 5 from five fixed values, and returns
   * the same array.
   */
  private static char[] xorDecode(char[] n0) {
	int i = 0;
	while (i < n0.length) {
		int key;
		switch (i % 5) {
			case 0: key = 28; break;
			case 1: key = 59; break;
			case 2: key = 68; break;
			case 3: key = 101; break;
			default: key = 32; break;
		}
		n0[i] = (char)(n0[i] ^ key);
		i++;
	}
	return n0;
  }
}
