/*
 * Flags a video response item whose response timing is too regular: within some window of count
 * consecutive responses, the variance of the gaps between them falls below a configured limit.
 * load reads count and the limit from a content node and must run first. matches converts the
 * history timestamps to BigDecimal, turns neighbouring differences into gaps divided by 1000, and
 * slides a window forward one response at a time. The mean and variance helpers then compute each
 * window's mean and population variance.
 */
package vue.exam.driver.ui.controllers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.items.ItemHistoryRecord;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.items.VideoResponseItem;

/**
 * Rule that matches when, within some window of responses, the time between
 * consecutive responses varies too little.
 */
public class WindowVarianceRule implements ResponseRule{
    private String name = strings;
    private Integer count; //number of responses required
    private Integer variance; //timestamp variance
    /**
     * Used for both the gaps and the limit; division by 1000 always terminates, so divide without
     * a scale never throws here.
     */
    private BigDecimal divisor = new BigDecimal(1000);

    @Override
    public String getName() {
        return name;
    }
    
    @Override
    public void load(ContentNode resource){
        count = (Integer)resource.getAttribute(AttributeKey.NUMBER);
        variance = (Integer)resource.getAttribute(AttributeKey.VARIANCE);
    }
    
    /**
     * check if the responses match this rule
     */
    @Override
    public boolean matches(ResponseModel responseModel) {
        //go through each response, compute mean
        VideoResponseItem videoResponseModel = (VideoResponseItem) responseModel;
        List<ItemHistoryRecord> rawRecords = videoResponseModel.getResponses2();
        List<BigDecimal> records = toDecimals(rawRecords);
        
        // Fewer than count responses leaves no full window, so the rule cannot match.
        if (records.size() < count) return false;
        
        //differences between consecutive timestamps, divided by the divisor
        List<BigDecimal> timestamps = new ArrayList<BigDecimal>(records.size() - 1);
        for (int i = 0; i < records.size() - 1; i++) {
            timestamps.add(
                    (records.get(i + 1)).subtract(records.get(i)).divide(divisor));
        }
        // iterate through the count windows
        int start = 0;
        // Windows start at 0 and go up to size - count. Each covers count responses, and so count
        // - 1 gaps, and the last window ends at the final gap. Example: 5 records with count 3
        // give windows starting at 0, 1 and 2.
        while (start <= records.size() - count){ //check if window is larger than the timestamp range
            // generate timestamp set with the current window
            List<BigDecimal> windowDeltas = new ArrayList<BigDecimal>();
            for (int i = start; i < start + count -1; i++) { //store differences not millisecond timestamps
                windowDeltas.add(timestamps.get(i));
            }
            //compute mean and square error
            BigDecimal mean = mean(windowDeltas);
            BigDecimal realVariance = variance(windowDeltas, mean);
            //check variance
            if (realVariance.compareTo(new BigDecimal(variance).divide(divisor)) < 0){ //variance is really small, alert
                return true;
            }
            start++;
        }
        return false;
    }

    private List<Long> computeDeltas(List<Long> timestamps, int i) {
        List<Long> deltas = new ArrayList<Long>(count - 1);
        if (i < count) {
            deltas.add(timestamps.get(i + 1) - timestamps.get(i));
            i++;
            if (i >= timestamps.size()) return deltas;
        }
        return deltas;
    }
    
    private BigDecimal mean(List<BigDecimal> longs) {
        BigDecimal mean = new BigDecimal(0.0);
        for (BigDecimal l : longs) {
            mean = mean.add(l);
        }
        // Rounded half-up to 10 decimal places. An empty list divides by zero, which happens when
        // count is 1, so count must be at least 2.
        mean = mean.divide(new BigDecimal(longs.size()), 10, BigDecimal.ROUND_HALF_UP);
        return mean;
    }
    
    private BigDecimal variance(List<BigDecimal> deltas, BigDecimal mean) {
        BigDecimal variance = new BigDecimal(0.0);
        for (BigDecimal d : deltas) {
            // Population variance: the squared differences from the mean are summed and divided by
            // n, not n - 1.
            variance = variance.add(d.subtract(mean).pow(2));
        }
        variance = variance.divide(new BigDecimal(deltas.size()), 10, BigDecimal.ROUND_HALF_UP);
        return variance;
    }

    /**
     * Each long timestamp converts exactly, and list order is kept.
     */
    public List<BigDecimal> toDecimals(List<ItemHistoryRecord> rawRecords) {
        List<BigDecimal> decimals = new ArrayList<BigDecimal>(rawRecords.size());
        for (ItemHistoryRecord record : rawRecords) {
            decimals.add(new BigDecimal(record.getTimestamp()));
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
                    mask = 63;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 20;
                    break;
                case 3:
                    mask = 17;
                    break;
                default:
                    mask = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        strings = new String(chars).intern();
    }
}
