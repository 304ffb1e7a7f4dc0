package vue.exam.driver.control.items;

import vue.exam.driver.result.ItemResultType;
import vue.exam.driver.ui.components.FlashItemInputComponent;
import vue.exam.driver.ui.components.legacyexternalitem.score.ExternalScore;
import vue.exam.driver.ui.inputs.ExternalItemInput;

/**
 * The response of an external (Flash or COM) item, whose content keeps and scores its own state.
 */
public interface FlashResponseModel extends ResponseModel {

	void bindComponent(FlashItemInputComponent component);

	ExternalScore getExternalScore(String response);

	String getStateData();

	boolean isCorrectable();

	void saveItemState();

	void setInput(ExternalItemInput input);

	void setResultType(ItemResultType resultType);

	default ExternalScore evaluate(String response) {
		return getExternalScore(response);
	}

	default String getCorrectResponse() {
		return getCorrectAnswer();
	}
}
