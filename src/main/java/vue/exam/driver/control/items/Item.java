package vue.exam.driver.control.items;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import javax.swing.JComponent;

import vue.exam.core.content.AvailabilityOption;
import vue.exam.core.content.ModeOption;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.appstore.Application;
import vue.exam.driver.control.sequencing.EntryStatus;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.ui.ComponentUpdate;
import vue.exam.driver.ui.components.ColorSchemeHolder;
import vue.exam.driver.ui.components.ContentBlock;
import vue.exam.driver.ui.components.FontSpec;
import vue.exam.driver.ui.components.HighlightDecoration;
import vue.exam.driver.ui.components.LayoutSpec;
import vue.exam.driver.ui.components.MediaHolder;
import vue.exam.driver.ui.components.RenderHints;
import vue.exam.driver.ui.components.ZoomEntry;
import vue.exam.driver.ui.controllers.ResponseController;

/**
 * An item shown to the candidate: its content, its response controllers and the
 * entry of the journal that records it.
 */
public interface Item {

	void apply(ColorSchemeHolder colorScheme);

	void apply(ZoomEntry zoomEntry);

	void apply(RenderHints hints);

	void apply(HighlightDecoration highlightDecoration);

	void apply(LayoutSpec layoutSpec);

	void apply(MediaHolder mediaHolder);

	void apply(ComponentUpdate update);

	void apply(FontSpec fontSpec);

	void release();

	void dispose();

	SortedSet<Application> getApplications();

	String getTitle();

	AvailabilityOption getCorrectResponseAvailability();

	ModeOption getCorrectResponseMode();

	ContentBlock[] getReferenceComponents();

	AvailabilityOption getCorrectAvailability();

	String getIdentifier();

	List<Item2> getItems();

	EntryStatus getEntryStatus();

	ProviderNode getProviderNode();

	ResponseController getController(int idx);

	ResponseController[] getControllers();

	ResponseModel[] getResponseModels();

	ContentBlock getMainComponent();

	ContentBlock[] getRubricComponents();

	ResponseRuleSet getRuleSet();

	String getSolutionLabel();

	ContentBlock[] getFeedbackComponents();

	Variable getVariable(String name);

	JComponent getComponent();

	boolean hasRubrics();

	boolean hasFeedbackMaterials();

	boolean isComplete();

	boolean isRequiredActive();

	boolean isLocalRequired();

	boolean isScored();

	boolean hasPendingCommit();

	boolean isAnswered();

	boolean isInitialReviewAvailable();

	boolean isShowItemIdentifier();

	boolean isNoResponseConfirmation();

	boolean isCompletionAllowed();

	boolean isPreviousNavigationAvailable();

	boolean isPreviousSectionNavigationAvailable();

	boolean isResponseConfirmation();

	boolean isCurrent();

	boolean isResponseRequired();

	boolean isSubmitted();

	boolean isPassive();

	boolean isHighlighted();

	boolean isEditable();

	boolean isRequired();

	boolean isSymbolPickerEnabled();

	boolean isTextFindEnabled();

	boolean isTextHighlightingEnabled();

	boolean isTextStrikethroughEnabled();

	boolean allowsTimeout();

	Boolean hasComponent();

	void activate(Sequencer sequencer);

	void detachMain();

	void disposeSafely();

	void releaseRubricComponents();

	void revert(ComponentUpdate update);

	void setNote(String note);

	void applyCorrectResponses();

	void applyFixedChoices();

	void setReviewing(boolean reviewing);

	void lockEntry();

	void setLocked(boolean locked);

	void setSubmitted(boolean submitted);

	/** Stops the timing of the item's journal entry. */
	void pause();

	/** Starts the timing of the item's journal entry again. */
	void resume();

	void updateControllers();

	List<String> getDisplayTexts();

	/**
	 * @return the value of each response of the item, by the response's name
	 */
	default Map<String, String> getResponses() {
		final Map<String, String> responses = new LinkedHashMap<String, String>();
		for (ResponseModel model : getResponseModels()) {
			responses.put(model.getName(), model.getValue());
		}
		return responses;
	}

	default String getName() {
		return getIdentifier();
	}

	default ResponseController[] getResponseControllers() {
		return getControllers();
	}

	/** @return the name of the item's content, as the journal knows it */
	String getItemName();

	/** @return what the item was made from */
	ItemDefinition getDefinition();

	/** @return the candidate's comment on the item, or null if there is none */
	String getResponse();

	/** @return the name the item is shown under, or null if it has none */
	String getDisplayName();

	default boolean hasDisplayName() {
		final String name = getDisplayName();
		return name != null && name.length() > 0;
	}

	/**
	 * Lays the item out for the sequencer that shows it; its inputs take the candidate's answers while the sequencer
	 * presents it.
	 */
	default void attach(Sequencer sequencer) {
		setReviewing(sequencer.isReviewing());
		activate(sequencer);
	}

	/** Activates the item's view once it shows: gives it the focus. */
	default void activate() {
		final JComponent view = getComponent();
		if (view != null) {
			view.requestFocusInWindow();
		}
	}

	/** @return the laid out view of the item */
	default JComponent getView() {
		return getComponent();
	}

	/** @return whether the item's text can be searched */
	default boolean isSearchable() {
		return isTextFindEnabled();
	}

	/** @return the provider node that dispatches of the item start from */
	default ProviderNode getDispatchTarget() {
		return getProviderNode();
	}

	/** @return the sections the item stands in, from its own up to the root */
	default List<ItemSection> getSections() {
		final List<ItemSection> sections = new ArrayList<ItemSection>();
		for (ProviderNode node = getProviderNode(); node != null; node = node.getParent()) {
			final String id = node.getName();
			sections.add(() -> id);
		}
		return sections;
	}

	/** Input is enabled and disabled through the item's response controllers. */
	default void setInputEnabled(boolean enabled) {
		for (ResponseController controller : getControllers()) {
			controller.setActive(enabled);
		}
	}
}
