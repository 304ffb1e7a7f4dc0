package vue.exam.driver.control.sequencing;

/**
 * A stack of sequencers: a review or a nested sequence runs on a sequencer pushed
 * over the current one, and is popped when it ends.
 */
public interface ThreadSequencer extends Sequencer {

	/**
	 * Pushing starts a new sequencer on top; the one beneath keeps its place until the top is
	 * popped.
	 */
	void push();

	void pop();

	boolean isEmpty();

	/**
	 * MoveSequencerToNextReview checks this before pop, so the base sequencer is never popped.
	 */
	boolean hasMultiple();
}
