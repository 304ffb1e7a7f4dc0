/*
 * Keeps a named, ordered list of TextSpan ranges with lookup by position and a flat text
 * rendering. addRange rejects a reversed range and appends spans in call order. findRange scans
 * that same order, so when spans overlap the first one added wins. getRanges returns the internal
 * list itself rather than a copy.
 */
package vue.exam.driver.control.items;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RangeSet {

    public RangeSet(final String name) {
        // The list is created before the name check; the check on the next line rejects a null
        // name.
        this.ranges = new ArrayList<TextSpan>();
        Validator.notNull(RangeSet.strings[0], name);
        this.name = name;
    }
    
    public void addRange(final int start, final int end, final String s, final String s2) {
        // Equal bounds are allowed as a one-position range; a start of 5 with an end of 3 is
        // rejected.
        if (start > end) {
            throw new IllegalArgumentException(RangeSet.strings[1]);
        }
        // Each span gets a reference to this set; overlapping or duplicate ranges are accepted as
        // they are.
        this.ranges.add(new TextSpan(this, start, end, s, s2));
    }
    
    public String render() {
        final boolean strictMode = BaseResponseModel.strictMode;
        final StringBuilder sb = new StringBuilder();
        final Iterator<TextSpan> iterator = this.ranges.iterator();
        while (iterator.hasNext()) {
            final TextSpan textSpan = iterator.next();
            // Start, end and set name are joined with empty separators, so spans (2,7) and (10,12)
            // in set x render as "27x1012x".
            sb.append(textSpan.getStart());
            sb.append("");
            sb.append(textSpan.getEnd());
            sb.append("");
            sb.append(this.name);
            // With strictMode set, only the first span is rendered.
            if (strictMode) {
                break;
            }
        }
        return sb.toString();
    }
    
    public TextSpan findRange(final int position) {
        final boolean strictMode = BaseResponseModel.strictMode;
        final Iterator<TextSpan> iterator = this.ranges.iterator();
        // Spans are tested in insertion order and the first that contains the position is
        // returned; an empty set or no match gives null.
        do {
            if (!iterator.hasNext()) {
                return null;
            }
            final TextSpan textSpan = iterator.next();
            if (textSpan.contains(position)) {
                return textSpan;
            }
        } while (!strictMode);
        return null;
    }
    
    public List<TextSpan> getRanges() {
        // Spans added directly to this list skip the start-not-after-end check in addRange.
        return this.ranges;
    }
    
    public String getName() {
        return this.name;
    }
    
    private final String name;
    private final List<TextSpan> ranges;
    private static final String[] strings;

    // Decodes the string table.
    static {
        // Two slots, filled in the order 0 then 1; slot 0 is the constructor's name message and
        // slot 1 the reversed-range message.
        final String[] decoded = new String[2];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int nextState = -1;
        outer: while (true) {
            final int state = nextState;
            final char[] buffer = encoded.toCharArray();
            final int length = buffer.length;
            int pos = 0;
            int limit = length;
            int skipDecode;
            if (length == 1) {
                skipDecode = 0;
            } else {
                skipDecode = 1;
            }
            while (true) {
                if (skipDecode == 0) {
                    char[] current = buffer;
                    int slot = pos;
                    while (true) {
                        final char ch = current[slot];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 65;
                                break;
                            case 1:
                                key = 36;
                                break;
                            case 2:
                                key = 81;
                                break;
                            case 3:
                                key = 6;
                                break;
                            default:
                                key = 19;
                                break;
                        }
                        current[slot] = (char) (ch ^ key);
                        pos++;
                        if (limit != 0) {
                            break;
                        }
                        current = buffer;
                        slot = limit;
                    }
                    skipDecode = 1;
                    continue;
                }
                if (limit <= pos) {
                    final String value = new String(buffer).intern();
                    switch (state) {
                        case 0:
                            target[index] = value;
                            break outer;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            nextState = 0;
                            continue outer;
                    }
                }
                skipDecode = 0;
            }
        }
        strings = decoded;
    }
}
