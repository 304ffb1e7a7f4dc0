package com.vue.exam.delivery.log.records.item;

import com.vue.exam.delivery.log.records.DeliveryLogRecord;

import java.util.List;

/**
 * An item left: its name, responses, review flag, outcome, variables, review type
 * and the seconds spent in its section.
 */
public class ItemExitRecord extends DeliveryLogRecord {

    public ItemExitRecord(final String itemName, final String responses, final boolean markedForReview,
            final int outcome, final List<Variable> variables, final String reviewType,
            final long secondsInSection) {
        // The argument order is the column order of the line. The variables print like "[a=1,
        // b=2]".
        super("ItemExit", itemName, responses, markedForReview, outcome, variables, reviewType, secondsInSection);
    }
}
