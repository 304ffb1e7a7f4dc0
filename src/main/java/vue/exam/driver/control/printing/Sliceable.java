package vue.exam.driver.control.printing;

/**
 * A component whose content can be cut into slices, for instance at page breaks.
 */
public interface Sliceable {

    /**
     * Finds where the slice ending near a given position should end.
     *
     * @param y the position where the slice would end
     * @param maxHeight the greatest height a line may have to be moved to the next slice
     * @return the position where the slice ends, or null if it can't be cut there
     */
    Integer findSlice(int y, int maxHeight);
}
