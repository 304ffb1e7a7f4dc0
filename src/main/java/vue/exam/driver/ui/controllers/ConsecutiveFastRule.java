/*
 * Flags a video response item whose responses come in a fast burst: number responses in a row,
 * with every gap between neighbours shorter than delay. load reads both limits from a content node
 * and must run before any check, because the fields start null and are unboxed in comparisons.
 * matches and isTooFastFor turn the history records into timestamps through toTimestamps, take the
 * gaps between neighbours, and scan the gaps for a run of short ones.
 */
package vue.exam.driver.ui.controllers;

import java.util.ArrayList;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.items.ItemHistoryRecord;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.items.VideoResponseItem;

/**
 * Rule that matches a run of consecutive fast responses.
 */
public class ConsecutiveFastRule implements ResponseRule {
    Integer number; //number of consecutive fast responses
    Integer delay; //minimum timestamp difference between a response and the one after
    /**
     * Set from the class-level text, which the static block assigns before any instance can exist.
     */
    private String name = strings;

    @Override
    public String getName() {
        return name;
    }
    
    @Override
    public void load(ContentNode resource){
        // Both attributes are cast straight to Integer, so the node must store them as Integer
        // values.
        number = (Integer)resource.getAttribute(AttributeKey.NUMBER);
        delay = (Integer)resource.getAttribute(AttributeKey.DELAY);
    }
    
    /**
     * check if the responses match this rule
     */
    @Override
    public boolean matches(ResponseModel responseModel) {
        // Only video response items are accepted; any other model fails this cast.
        VideoResponseItem videoResponseModel = (VideoResponseItem)responseModel;
        List<ItemHistoryRecord> rawRecords = videoResponseModel.getResponses2();
        List<Long> records = toTimestamps(rawRecords);
        
        // With zero or one record there is no gap to measure, so the rule cannot match.
        if (records.size() <= 1) return false;

        //differences between consecutive timestamps
        Long[] timestamps = new Long[records.size() - 1];
        for (int i = 0; i < records.size() - 1; i++) {
            timestamps[i] = records.get(i + 1) - records.get(i);
        }
        
        int count = 0; //count consecutive deltas that are less than the threshold
        for (long l : timestamps) {
            // Gaps must be strictly shorter than delay, and a gap equal to or longer than delay
            // resets the run. Example: number 3, delay 500 and timestamps 0, 300, 700, 1500 give
            // gaps 300, 400, 800; the count reaches 2 at the second gap, so the method returns
            // true.
            if (l < delay) {
                count++;
                // A run of number responses has number - 1 gaps, so that is the count that
                // triggers.
                if (count == number - 1) { //last response deltas < thresholds
                    return true;
                }
            } else {
                count = 0;
            }
        }
        return false;
    }
    
    /**
     * Runs the same gap scan as matches, but on an item passed in directly, so the caller needs no
     * ResponseModel cast.
     */
    public boolean isTooFastFor(VideoResponseItem videoResponseModel){
        List<ItemHistoryRecord> rawRecords = videoResponseModel.getResponses2();
        List<Long> records = toTimestamps(rawRecords);
        
        if (records.size() <= 1) return false;

        //differences between consecutive timestamps
        Long[] timestamps = new Long[records.size() - 1];
        for (int i = 0; i < records.size() - 1; i++) {
            timestamps[i] = records.get(i + 1) - records.get(i);
        }
        
        int count = 0; //count consecutive deltas that are less than the threshold
        for (long l : timestamps) {
            if (l < delay) {
                count++;
                if (count == number - 1) { //last response deltas < thresholds
                    return true;
                }
            } else {
                count = 0;
            }
        }
        return false;
    }

    /**
     * Keeps the records in list order, and the scan does not sort them, so an out-of-order pair
     * yields a negative gap that counts as fast.
     */
    public List<Long> toTimestamps(List<ItemHistoryRecord> rawRecords) {
        List<Long> decimals = new ArrayList<Long>(rawRecords.size());
        for (ItemHistoryRecord record : rawRecords) {
            decimals.add(record.getTimestamp());
        }
        return decimals;
    }

    private static final String strings;

    static {
        // XOR-decode the stored text
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 20;
                    break;
                case 1:
                    mask = 119;
                    break;
                case 2:
                    mask = 118;
                    break;
                case 3:
                    mask = 13;
                    break;
                default:
                    mask = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        strings = new String(chars).intern();
    }
}
