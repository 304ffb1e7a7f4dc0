package com.vue.exam.module.ui.markup;

/**
 * A region of text that is marked up: from its start offset up to its end offset.
 */
public class MarkupRegion {

    /**
     * Nothing keeps start at or below end, and both may change after construction.
     */
    private int start;

    private int end;

    public MarkupRegion(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    } // getStart

    public void setStart(int start) {
        this.start = start;
    } // setStart

    public int getEnd() {
        return end;
    } // getEnd

    public void setEnd(int end) {
        this.end = end;
    } // setEnd

    @Override
    public boolean equals(Object o) {
        // Equal by offsets, so changing a region held in a hash set or as a map key loses it
        // there.
        return o instanceof MarkupRegion && ((MarkupRegion) o).start == start && ((MarkupRegion) o).end == end;
    } // equals

    @Override
    public int hashCode() {
        // E.g. the region [3, 5) hashes to 98.
        return start * 31 + end;
    } // hashCode

    @Override
    public String toString() {
        return "[" + start + ", " + end + ")";
    } // toString
}
