package vue.exam.driver.control.providers.eligibility;

import java.util.List;
import java.util.Map;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.ProviderNode;

/**
 * Keeps the eligibility of the content while items are selected.
 */
public interface EligibilityController
{
	/**
	 * Loads the exclusions and removals of the candidate.
	 * @param changes the eligibility changes
	 */
	void initialize(EligibilityChanges changes);

	void deselect(ContentNode node, ProviderNode event);
	void select(ContentNode node, ProviderNode event);
	Eligibility getEligibility(ContentNode node);
	List<ContentNode> getChildrenBelow(ContentNode node, Eligibility strictMaximumRank);
	void update(ContentNode node, ProviderNode changeEvent);
	/**
	 * The selected content by content name; ContentFilter copies it before adding responses.
	 */
	Map<String,String> getSelections();
	boolean isInitialized();
	/**
	 * ContentFilter calls this from prepare with its own provider node and the section.
	 */
	void attach(ProviderNode changeEvent, ContentNode node);
	void detach(ProviderNode changeEvent, ContentNode node);
}
