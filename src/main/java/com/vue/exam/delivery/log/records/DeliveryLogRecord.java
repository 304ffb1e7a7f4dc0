package com.vue.exam.delivery.log.records;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A record of the delivery log: its kind and its values, in order.
 */
public abstract class DeliveryLogRecord {
    private final String kind;
    private final List<Object> values;

    protected DeliveryLogRecord(final String kind, final Object... values) {
        this.kind = kind;
        // The copy keeps later changes to the passed array out of the record. The list is
        // read-only.
        this.values = Collections.unmodifiableList(new ArrayList<Object>(Arrays.asList(values)));
    }

    /**
     * @return the kind and the values, as one line of the log
     */
    @Override
    public String toString() {
        StringBuilder line = new StringBuilder(kind);
        for (Object value : values) {
            // A null value prints as an empty field, so the count of tab-separated columns stays
            // fixed.
            line.append('\t').append(value == null ? "" : value);
        }
        return line.toString();
    }
}
