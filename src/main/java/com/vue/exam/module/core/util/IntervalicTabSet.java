package com.vue.exam.module.core.util;

import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

/**
 * A tab set with a tab stop at every multiple of an interval.
 */
public class IntervalicTabSet extends TabSet {

    private static final long serialVersionUID = 1L;

    private final float interval;

    private final int alignment;

    private final int leader;

    /**
     * @param interval the distance between two tab stops, above 0
     * @param alignment the alignment of the tab stops, one of the TabStop.ALIGN_ values
     * @param leader the leader of the tab stops, one of the TabStop.LEAD_ values
     */
    public IntervalicTabSet(float interval, int alignment, int leader) {
        // The superclass only gets the first stop; every later stop comes from getTabAfter.
        super(new TabStop[] { new TabStop(interval, alignment, leader) });
        if (interval <= 0) {
            throw new IllegalArgumentException("interval must be above 0: " + interval);
        }
        this.interval = interval;
        this.alignment = alignment;
        this.leader = leader;
    }

    public float getInterval() {
        return interval;
    } // getInterval

    public int getAlignment() {
        return alignment;
    } // getAlignment

    public int getLeader() {
        return leader;
    } // getLeader

    /** @return the first tab stop after the location */
    @Override
    public TabStop getTabAfter(float location) {
        // The next multiple strictly after the location: with interval 36, location 72 gives 108
        // and location 50 gives 72.
        float position = ((float) Math.floor(location / interval) + 1) * interval;
        return new TabStop(position, alignment, leader);
    } // getTabAfter
}
