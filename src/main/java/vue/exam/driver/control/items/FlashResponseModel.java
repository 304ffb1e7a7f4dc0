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

	GroovySourceInterpreter getFlashResource();

	/** @return the file of the item's content */
	default GroovySourceInterpreter getContent() {
		return getFlashResource();
	}

	default void setComponent(FlashItemInputComponent component) {
		bindComponent(component);
	}

	default ExternalScore evaluate(String response) {
		return getExternalScore(response);
	}

	/** @return the correct response, which the item's text holds (the content's own, once it runs) */
	default String getCorrectResponse() {
		return getText();
	}
}
