package com.vue.exam.delivery.log.records.review;

import com.vue.exam.delivery.log.records.DeliveryLogRecord;

/**
 * The start of a review.
 */
public class ReviewStartRecord extends DeliveryLogRecord {

    public ReviewStartRecord() {
        // The line is the kind alone, with no tabs.
        super("ReviewStart");
    }
}
