package com.vue.exam.delivery.log.records.irt;

import com.vue.exam.delivery.log.records.DeliveryLogRecord;

/**
 * The interim ability estimate (theta) of an adaptive section.
 */
public class InterimThetaRecord extends DeliveryLogRecord {

    public InterimThetaRecord(final Double theta) {
        // A null estimate logs an empty field after the kind.
        super("InterimTheta", theta);
    }
}
