package vue.exam.driver.ui.components.videoreview;

import vue.exam.driver.control.items.TextSpan;

/**
 * Milestone is a continuous area described by start and end frame.
 */
public final class Milestone
{
    /**
     * Start frame
     */
    private final int startFrame;

    /**
     * End frame
     */
    private final int endFrame;

    /**
     * Item associated with the milestone, or {@code null}.
     */
    private final TextSpan item;

    /**
     * Creates a milestone with the specified begin and end frame and associated item.
     *
     * @param start
     *            Start frame
     * @param end
     *            End frame
     * @param i
     *            associated item, or {@code null}
     */
    public Milestone(int start, int end, TextSpan i)
    {
        this.startFrame = start;
        this.endFrame = end;
        this.item = i;
    }

    /**
     * Determines if this milestone contains the specified frame.
     *
     * @param frame
     *            frame
     * @return {@code true} if and only if the specified frame lies inside this milestone
     */
    public boolean containsFrame(int frame)
    {
        return this.startFrame <= frame && this.endFrame >= frame;
    }

    /**
     * @return the endFrame
     */
    public int getEndFrame()
    {
        return endFrame;
    }

    /**
     * @return the item
     */
    public TextSpan getItem()
    {
        return item;
    }

    /**
     * @return the startFrame
     */
    public int getStartFrame()
    {
        return startFrame;
    }

    /**
     * Returns true if this milestone starts after the specified frame.
     *
     * @param frame
     *            frame
     * @return true if and only if this milestone's start lies after the specified frame
     */
    public boolean startsAfter(int frame)
    {
        return startFrame > frame;
    }

    /**
     * Returns true if this milestone ends before the specified frame.
     *
     * @param frame
     *            a frame
     * @return true if and only if this milestone's end lies before the specified frame
     */
    public boolean endsBefore(int frame)
    {
        return endFrame < frame;
    }
}
