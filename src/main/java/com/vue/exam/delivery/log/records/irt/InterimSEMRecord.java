package com.vue.exam.delivery.log.records.irt;

import com.vue.exam.delivery.log.records.DeliveryLogRecord;

/**
 * The interim standard error of measurement of an adaptive section.
 */
public class InterimSEMRecord extends DeliveryLogRecord {

    public InterimSEMRecord(final Double sem) {
        // A null estimate logs an empty field after the kind.
        super("InterimSEM", sem);
    }
}
