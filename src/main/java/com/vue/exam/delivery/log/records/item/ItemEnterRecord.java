package com.vue.exam.delivery.log.records.item;

import com.vue.exam.delivery.log.records.DeliveryLogRecord;

import java.util.List;

/**
 * An item entered: its name, responses so far, review type, outcome and sections.
 */
public class ItemEnterRecord extends DeliveryLogRecord {

    public ItemEnterRecord(final String itemName, final String responses, final String reviewType,
            final Object outcome, final List<String> sectionIds) {
        // The section ids print as the list's toString, for example "[s1, s2]".
        super("ItemEnter", itemName, responses, reviewType, outcome, sectionIds);
    }
}
