package com.vue.exam.delivery.log.records.response;

import com.vue.exam.delivery.log.records.DeliveryLogRecord;

/**
 * A response given: its name, record key, description, status code and whether it
 * is scored and marked.
 */
public class ResponseRecord extends DeliveryLogRecord {

    public ResponseRecord(final String responseName, final String recordKey, final String description,
            final int status, final boolean scored, final boolean marked) {
        // The booleans print as "true" or "false", in this fixed column order.
        super("Response", responseName, recordKey, description, status, scored, marked);
    }
}
