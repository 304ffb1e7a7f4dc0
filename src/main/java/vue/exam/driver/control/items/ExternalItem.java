/*
 * Adapts an external item shown in a Flash panel to the response-model interface. Each query
 * method reads live values from the bound FlashPanel when one exists and returns a non-null
 * answer. Otherwise it falls back to the last ExternalItemInput snapshot, which comes from the
 * constructor, setInput or saveItemState. bindComponent must run before getExternalScore, and
 * createController must run before a save that reaches the controller, because those fields are
 * set only there. Every method that touches the shared input, panel or controller state is
 * synchronized on the item.
 */
package vue.exam.driver.control.items;

import com.vue.util.Validator;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.ui.components.FlashItemInputComponent;
import vue.exam.driver.ui.components.legacyexternalitem.display.DisplayStatus;
import vue.exam.driver.ui.components.legacyexternalitem.display.ExternalInputState;
import vue.exam.driver.ui.components.legacyexternalitem.flash.FlashPanel;
import vue.exam.driver.ui.components.legacyexternalitem.score.ExternalScore;
import vue.exam.driver.ui.controllers.FlashResponseController;
import vue.exam.driver.ui.controllers.ResponseController;
import vue.exam.driver.ui.inputs.ExternalItemInput;

public final class ExternalItem extends FlashItemModel {

	/**
	 * A table of five entries; three are passed to the constructor and bindComponent validators,
	 * and the others are a log warning and the setValue exception message.
	 */
	private static final String[] strings;

	public ExternalItem(final ContentNode node,
			final ItemControlFactory factory, final Dimension dispayDimension,
			final String flashDataString) {
		super(node);
		Validator.notNull(strings[1], factory);
		Validator.notNull(strings[0], dispayDimension);
		this.factory = factory;
		this.size = dispayDimension;
		// Until a panel is bound or setInput is called, the item reports this snapshot: not
		// correct, SKIPPED, a raw score of 0 and empty correct-response text.
		this.input = new ExternalItemInput(flashDataString, false,
				InputState.SKIPPED, null, (float) 0.0, "");
	}

	@Override
	public synchronized String getStateData() {
		final boolean strict = BaseResponseModel.strictMode;
		String flashDataString;
		if (this.flashItem == null) {
			flashDataString = this.input.getStateData();
			if (!strict) {
				return flashDataString;
			}
		}
		final String stateData = this.flashItem.getStateData();
		if (stateData == null) {
			flashDataString = this.input.getStateData();
			if (!strict) {
				return flashDataString;
			}
		}
		flashDataString = stateData;
		return flashDataString;
	}

	@Override
	public synchronized String getText() {
		final boolean strict = BaseResponseModel.strictMode;
		String correctResponse;
		if (this.flashItem == null) {
			correctResponse = this.input.getCorrectResponse();
			if (!strict) {
				return correctResponse;
			}
		}
		final String response = this.flashItem
				.getResponse(vue.exam.driver.ui.components.legacyexternalitem.score.ResponseType.CORRECT_RESPONSE);
		if (response == null) {
			correctResponse = this.input.getCorrectResponse();
			if (!strict) {
				return correctResponse;
			}
		}
		correctResponse = response;
		return correctResponse;
	}

	@Override
	synchronized List<String> getResponses() {
		final boolean strictMode = BaseResponseModel.strictMode;
		String candidateResponse;
		// The labelled block settles candidateResponse from the panel or the snapshot, so the
		// wrapping below has a single exit point.
		collect: {
			if (this.flashItem == null) {
				candidateResponse = this.input.getCandidateResponse();
				if (!strictMode) {
					break collect;
				}
			}
			final String response = this.flashItem
					.getResponse(vue.exam.driver.ui.components.legacyexternalitem.score.ResponseType.CANDIDATE_RESPONSE);
			if (response == null) {
				candidateResponse = this.input.getCandidateResponse();
				if (strictMode) {
					candidateResponse = response;
				}
			} else {
				candidateResponse = response;
			}
		}
		// No answer from either source yields the shared empty list; otherwise the one answer goes
		// into a new mutable list.
		if (candidateResponse == null) {
			return Collections.emptyList();
		}
		return new ArrayList<String>(Arrays
				.asList(new String[] { candidateResponse }));
	}

	@Override
	public synchronized float getRawScore() {
		final boolean strictMode = BaseResponseModel.strictMode;
		float rawScore;
		if (this.flashItem == null) {
			rawScore = this.input.getRawScore();
			if (!strictMode) {
				return rawScore;
			}
		}
		final ExternalScore score = this.flashItem.getScore();
		if (score == null) {
			rawScore = this.input.getRawScore();
			if (!strictMode) {
				return rawScore;
			}
		}
		rawScore = score.getRawScore();
		return rawScore;
	}

	@Override
	public synchronized InputState getInputState() {
		final boolean strict = BaseResponseModel.strictMode;
		InputState inputState;
		if (this.flashItem == null) {
			inputState = this.input.getInputState();
			if (!strict) {
				return inputState;
			}
		}
		final DisplayStatus status = this.flashItem.getDisplayStatus();
		if (status == null) {
			inputState = this.input.getInputState();
			if (!strict) {
				return inputState;
			}
		}
		// The panel's display-state identifier is converted into the driver's InputState via
		// ExternalInputState.
		inputState = ExternalInputState.fromID(status.getDisplayState())
				.getInputState();
		return inputState;
	}

	@Override
	public synchronized String getValue() {
		final boolean strictMode = BaseResponseModel.strictMode;
		String candidateResponse;
		if (this.flashItem == null) {
			candidateResponse = this.input.getCandidateResponse();
			if (!strictMode) {
				return candidateResponse;
			}
		}
		final String response = this.flashItem
				.getResponse(vue.exam.driver.ui.components.legacyexternalitem.score.ResponseType.CANDIDATE_RESPONSE);
		if (response == null) {
			candidateResponse = this.input.getCandidateResponse();
			if (!strictMode) {
				return candidateResponse;
			}
		}
		candidateResponse = response;
		return candidateResponse;
	}

	@Override
	public synchronized boolean isCorrect() {
		final boolean strict = BaseResponseModel.strictMode;
		boolean correct;
		if (this.flashItem == null) {
			correct = this.input.isCorrect();
			if (!strict) {
				return correct;
			}
		}
		final ExternalScore score = this.flashItem.getScore();
		if (score == null) {
			correct = this.input.isCorrect();
			if (!strict) {
				return correct;
			}
		}
		correct = score.isCorrect();
		return correct;
	}

	@Override
	public synchronized ResponseController createController(
			final int markingSetupHint, final ContentNode blockNode) {
		// The factory's controller is cast and cached, so it must be a FlashResponseController;
		// saveItemState later sends snapshots to it.
		return this.controller = (FlashResponseController) this.factory.createController(
				markingSetupHint, blockNode, this);
	}

	@Override
	public void setValue(final String s) {
		// Responses are only produced by the panel or supplied through setInput, so direct
		// assignment is refused.
		throw new UnsupportedOperationException(strings[4]);
	}

	@Override
	public synchronized void saveItemState() {
		// With no bound panel there is nothing live to capture, and the existing snapshot is kept.
		if (this.flashItem != null) {
			final ExternalScore score = this.flashItem.getScore();
			// Without strictMode, a panel that has no score yet only logs a warning, and the
			// previous snapshot is kept.
			if (score == null) {
				Logger.getLogger(ExternalItem.class)
						.warn(strings[3]);
				if (!BaseResponseModel.strictMode) {
					return;
				}
			}
			// The getters are called while the lock is held, so the new snapshot draws every value
			// from the same panel state.
			this.input = new ExternalItemInput(this.getCandidateResponse(),
					this.isCorrect(), this.getInputState(), this
							.getStateData(), score.getRawScore(), this.getText());
			// Requires createController to have run, because the controller is only assigned
			// there.
			this.controller.onExternalInput(this.input);
		}
	}

	@Override
	public synchronized ExternalScore getExternalScore(final String response) {
		// Requires bindComponent to have run first, because flashItem is otherwise null.
		return this.flashItem.rescore(response);
	}

	@Override
	public synchronized void bindComponent(
			final FlashItemInputComponent flashItemInputComponent) {
		Validator.notNull(strings[2], flashItemInputComponent);
		(this.flashItem = flashItemInputComponent.getFlashPanel()).setDisplaySize(this.size);
	}

	@Override
	public synchronized void setInput(
			final ExternalItemInput externalItemInput) {
		this.input = externalItemInput;
	}

	private final ItemControlFactory factory;
	private final Dimension size;
	private ExternalItemInput input;
	private FlashPanel flashItem;
	private FlashResponseController controller;

	// Decodes the string table.
	static {
		// Five slots, filled in the order 0 to 4 as nextState steps through -1, 0, 1, 2 and 3.
		final String[] decoded = new String[5];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int nextState = -1;
		outer: while (true) {
			final int state = nextState;
			final char[] buffer = encoded.toCharArray();
			final int length = buffer.length;
			int pos = 0;
			int limit = length;
			int skipDecode;
			if (length == 1) {
				skipDecode = 0;
			} else {
				skipDecode = 1;
			}
			while (true) {
				if (skipDecode == 0) {
					char[] current = buffer;
					int slot = pos;
					while (true) {
						final char ch = current[slot];
						int key;
						switch (pos % 5) {
							case 0:
								key = 104;
								break;
							case 1:
								key = 8;
								break;
							case 2:
								key = 112;
								break;
							case 3:
								key = 2;
								break;
							default:
								key = 94;
								break;
						}
						current[slot] = (char) (ch ^ key);
						pos++;
						if (limit != 0) {
							break;
						}
						current = buffer;
						slot = limit;
					}
					skipDecode = 1;
					continue;
				}
				if (limit <= pos) {
					final String value = new String(buffer).intern();
					switch (state) {
						case 0:
							target[index] = value;
							target = decoded;
							index = 2;
							encoded = "";
							nextState = 1;
							continue outer;
						case 1:
							target[index] = value;
							target = decoded;
							index = 3;
							encoded = "";
							nextState = 2;
							continue outer;
						case 2:
							target[index] = value;
							target = decoded;
							index = 4;
							encoded = "";
							nextState = 3;
							continue outer;
						case 3:
							target[index] = value;
							break outer;
						default:
							target[index] = value;
							target = decoded;
							index = 1;
							encoded = "";
							nextState = 0;
							continue outer;
					}
				}
				skipDecode = 0;
			}
		}
		strings = decoded;
	}
}
