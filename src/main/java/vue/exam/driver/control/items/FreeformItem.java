/*
 * Holds the free-text answer of a web response item as a single string. The item takes at most one
 * response and requires none. A null or empty value counts as skipped and reports no responses,
 * while any other text counts as complete. Its controller comes from the resource item factory
 * given at construction.
 */
package vue.exam.driver.control.items;

import java.util.Collections;
import java.util.List;

import vue.exam.core.content.ContentNode;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.result.ItemResultType;
import vue.exam.driver.ui.controllers.ResponseController;

/**
 * The response of a web response item: free text given through the item's page.
 */
public final class FreeformItem extends BaseResponseModel {

	private final ResourceItemFactory factory;
	private String value;

	public FreeformItem(ContentNode node, ResourceItemFactory factory, ResourceContainer resources) {
		super(node, ResponseType.STRING);
		// A null factory is rejected at once, because createController relies on it.
		if (factory == null) {
			throw new IllegalArgumentException("factory is null");
		}
		this.factory = factory;
	}

	@Override
	List<String> getResponses() {
		// For example, a value of "abc" gives the list ["abc"], while "" or null gives an empty
		// list.
		return value == null || value.isEmpty() ? Collections.<String>emptyList()
				: Collections.singletonList(value);
	} // getResponses

	@Override
	public String getValue() {
		return value;
	} // getValue

	@Override
	public void setValue(String value) {
		this.value = value;
	} // setValue

	@Override
	public boolean isValidResponse(String response) {
		// Any text is accepted, including empty or null, because free text has no fixed set of
		// valid answers.
		return true;
	} // isValidResponse

	@Override
	public InputState getInputState() {
		// Matches getResponses: the same null-or-empty test decides between skipped and complete.
		return value == null || value.isEmpty() ? InputState.SKIPPED : InputState.COMPLETE;
	} // getInputState

	@Override
	public String getResultTypeId() {
		return ItemResultType.FREEFORM.getID();
	} // getResultTypeId

	@Override
	public int getMaxResponses() {
		return 1;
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
