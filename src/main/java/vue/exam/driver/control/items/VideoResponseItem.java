package vue.exam.driver.control.items;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.result.ItemResultType;
import vue.exam.driver.ui.controllers.ResponseController;

/**
 * The response of a video item: the candidate responds (clicks) while the video
 * plays; each response records the frame shown and the time. The item's response
 * windows are ranges of frames, each with its label and value.
 */
public final class VideoResponseItem extends BaseResponseModel {

	private final ItemControllerFactory factory;
	/**
	 * Holds at most one set: all the node's windows, named after the node.
	 */
	private final List<RangeSet> windows = new ArrayList<RangeSet>();
	private final List<ItemHistoryRecord> records = new ArrayList<ItemHistoryRecord>();

	public VideoResponseItem(ContentNode node, ItemControllerFactory factory) {
		super(node, ResponseType.STRING);
		if (factory == null) {
			throw new IllegalArgumentException("factory is null");
		}
		this.factory = factory;
		// Without RESPONSES the item has no windows, and every response gets a null label.
		final ContentNode[] windowNodes = (ContentNode[]) node.getAttribute(AttributeKey.RESPONSES);
		if (windowNodes != null) {
			final RangeSet set = new RangeSet(node.getName());
			for (ContentNode window : windowNodes) {
				// Attribute values of another type fail here with ClassCastException.
				set.addRange((Integer) window.getAttribute(AttributeKey.START_FRAME),
						(Integer) window.getAttribute(AttributeKey.END_FRAME),
						(String) window.getAttribute(AttributeKey.LABEL),
						(String) window.getAttribute(AttributeKey.VALUE));
			}
			windows.add(set);
		}
	}

	/**
	 * Records a response given at a frame of the video.
	 */
	public synchronized void addResponse(long frame, long time) {
		String label = null;
		for (RangeSet set : windows) {
			// The frame is narrowed to int; the label of the last set containing it wins.
			final TextSpan span = set.findRange((int) frame);
			if (span != null) {
				label = span.getLabel();
			}
		}
		// Records are numbered from 1 in the order given, e.g. the third response gets 3; the
		// frame is kept as its location.
		records.add(new ItemHistoryRecord(records.size() + 1, time, Long.toString(frame), label, getName()));
	} // addResponse

	public synchronized List<ItemHistoryRecord> getResponses2() {
		// A snapshot, so callers can iterate while responses are still being added.
		return Collections.unmodifiableList(new ArrayList<ItemHistoryRecord>(records));
	} // getResponses2

	public List<RangeSet> getWindows() {
		return Collections.unmodifiableList(windows);
	} // getWindows

	@Override
	synchronized List<String> getResponses() {
		final List<String> frames = new ArrayList<String>(records.size());
		for (ItemHistoryRecord record : records) {
			frames.add(record.getLocation());
		}
		return frames;
	} // getResponses

	@Override
	public String getValue() {
		// Frames joined by ';', e.g. frames 120 and 340 give "120;340"; no responses give an empty
		// string.
		final StringBuilder value = new StringBuilder();
		for (String frame : getResponses()) {
			if (value.length() > 0) {
				value.append(';');
			}
			value.append(frame);
		}
		return value.toString();
	} // getValue

	/** The responses are recorded as the video plays; a value given whole is ignored. */
	@Override
	public void setValue(String value) {
	} // setValue

	@Override
	public boolean isValidResponse(String response) {
		return true;
	} // isValidResponse

	@Override
	public synchronized InputState getInputState() {
		// No responses means skipped, which isComplete accepts only when the response is not
		// required.
		return records.isEmpty() ? InputState.SKIPPED : InputState.COMPLETE;
	} // getInputState

	@Override
	public String getResultTypeId() {
		return ItemResultType.FREEFORM.getID();
	} // getResultTypeId

	@Override
	public int getMaxResponses() {
		// No limit on responses, so isMultiple2 answers true.
		return Integer.MAX_VALUE;
	} // getMaxResponses

	@Override
	public int getMinResponses() {
		return 0;
	} // getMinResponses

	@Override
	public ResponseController createController(int index, ContentNode node) {
		return factory.createController(index, node, this);
	} // createController
}
