package vue.exam.driver.ui.inputs;

import vue.exam.driver.control.sequencing.InputState;

/**
 * The state an external (Flash or COM) item reported: the response, whether it is correct,
 * its input state, the item's own state data, its raw score and the correct response.
 */
public class ExternalItemInput implements InputDescriptor {

	private final String candidateResponse;
	private final boolean correct;
	private final InputState inputState;
	private final String stateData;
	private final float rawScore;
	private final String correctResponse;

	public ExternalItemInput(String candidateResponse, boolean correct, InputState inputState,
			String stateData, float rawScore, String correctResponse) {
		this.candidateResponse = candidateResponse;
		this.correct = correct;
		this.inputState = inputState;
		this.stateData = stateData;
		this.rawScore = rawScore;
		this.correctResponse = correctResponse;
	}

	public String getCandidateResponse() {
		return candidateResponse;
	} // getCandidateResponse

	public boolean isCorrect() {
		return correct;
	} // isCorrect

	public InputState getInputState() {
		return inputState;
	} // getInputState

	public String getStateData() {
		return stateData;
	} // getStateData

	public float getRawScore() {
		return rawScore;
	} // getRawScore

	public String getCorrectResponse() {
		return correctResponse;
	} // getCorrectResponse

	@Override
	public String getInputAsString() {
		// Only the candidate response is logged; the score, correctness and state data are left
		// out.
		return candidateResponse;
	} // getInputAsString
}
