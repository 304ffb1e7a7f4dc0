package vue.exam.driver.ui.components.essay;

import java.io.Serializable;

import vue.exam.driver.ui.inputs.InputDescriptor;

/**
 * One change of an essay: an HTML fragment inserted at an offset, a range removed, or a range replaced.
 */
public final class IncrementalHTMLInput implements InputDescriptor, Serializable {

    private static final long serialVersionUID = 1L;

    /** The kind of a change. */
    public enum ChangeType {
        INSERT,
        REMOVE,
        REPLACE
    }

    private final ChangeType changeType;

    private final int offset;

    /**
     * Counts characters of the document text, not of the HTML.
     */
    private final int rawLength;

    private final String html;

    /**
     * @param changeType the kind of change
     * @param offset where in the text the change starts
     * @param rawLength how many characters of the text it covers
     * @param html the inserted HTML fragment ("" for a removal)
     */
    public IncrementalHTMLInput(final ChangeType changeType, final int offset, final int rawLength, final String html) {
        // A null type or a negative offset or length is rejected. A null html is kept as "".
        if (changeType == null || offset < 0 || rawLength < 0) {
            throw new IllegalArgumentException("invalid change " + changeType + " at " + offset + ", length " + rawLength);
        }
        this.changeType = changeType;
        this.offset = offset;
        this.rawLength = rawLength;
        this.html = (html == null) ? "" : html;
    }

    public ChangeType getChangeType() {
        return changeType;
    }

    public int getOffset() {
        return offset;
    }

    public int getRawLength() {
        return rawLength;
    }

    public String getHtml() {
        return html;
    }

    @Override
    public String getInputAsString() {
        // Only the fragment, without type, offset or length. toString gives all four, as in
        // "INSERT@3+0:<b>x</b>".
        return html;
    }

    @Override
    public String toString() {
        return changeType + "@" + offset + "+" + rawLength + ":" + html;
    }
}
