package com.vue.exam.delivery.log.records.item;

/**
 * A variable of an item, with its value, as logged when the item is left.
 */
public class Variable {
    private final String name;
    private final String value;

    public Variable(final String name, final String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        // For example, "score=3". A null name or value prints as "null".
        return name + '=' + value;
    }
}
