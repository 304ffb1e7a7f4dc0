/*
 * Immutable labelled span with inclusive start and end positions, linked to the RangeSet that
 * created it; the constructor rejects an end before the start.
 */
package vue.exam.driver.control.items;

public final class TextSpan
{
  private final int start;
  private final int end;
  private final String label;
  private final String value;
  /**
   * Package-private link back to the owning set, assigned before the range check.
   */
  final RangeSet rangeSet;
  private static final String rangeMessage;

  TextSpan(RangeSet rangeSet, int start, int end, String label, String value)
  {
    this.rangeSet = rangeSet;
    // A zero-width span where end equals start is allowed; only end < start throws.
    if (end < start)
      throw new IllegalArgumentException(rangeMessage);
    this.start = start;
    this.end = end;
    this.label = label;
    this.value = value;
  }

  public boolean contains(int position)
  {
    // Both ends are inclusive: for start 3 and end 5, positions 3, 4 and 5 match and 6 does not.
    return (position >= this.start) && (position <= this.end);
  }

  public int getEnd() {
    return this.end;
  }

  public int getStart()
  {
    return this.start;
  }

  public String getLabel() {
    return this.label;
  }

  public String getValue() {
    return this.value;
  }

  // Decodes the masked message constant with a repeating five-value XOR key.
  static
  {
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 85;
        break;
      case 1:
        key = 103;
        break;
      case 2:
        key = 100;
        break;
      case 3:
        key = 21;
        break;
      default:
        key = 100;
        break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    rangeMessage = new String(chars).intern();
  }
}
