package vue.exam.driver.ui.inputs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The responses given while a video plays: the frame shown and the time of each.
 */
public class VideoResponseInput implements InputDescriptor {

	/**
	 * The two lists stay the same length: entry i of each belongs to the same response.
	 */
	private final List<Long> frameNumbers = new ArrayList<Long>();
	private final List<Long> times = new ArrayList<Long>();

	public VideoResponseInput() {
	}

	public VideoResponseInput(VideoResponseInput copy) {
		// The lists are copied, so responses added to either input do not show in the other.
		frameNumbers.addAll(copy.frameNumbers);
		times.addAll(copy.times);
	}

	public void addResponse(long frameNumber, long time) {
		frameNumbers.add(frameNumber);
		times.add(time);
	} // addResponse

	public int getResponseCount() {
		return frameNumbers.size();
	} // getResponseCount

	public List<Long> getFrameNumbers() {
		return Collections.unmodifiableList(frameNumbers);
	} // getFrameNumbers

	public List<Long> getTimes() {
		return Collections.unmodifiableList(times);
	} // getTimes

	@Override
	public String getInputAsString() {
		// Logs only the frame numbers, as in "[12, 40]"; the times are left out.
		return frameNumbers.toString();
	} // getInputAsString
}
