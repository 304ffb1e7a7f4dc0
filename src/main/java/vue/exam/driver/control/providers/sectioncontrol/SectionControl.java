package vue.exam.driver.control.providers.sectioncontrol;

import java.util.List;

import vue.exam.core.content.NodeType;
import vue.exam.core.content.NavigationMode;
import vue.exam.core.content.ViewModeAware;
import vue.exam.core.resource.Message;
import vue.exam.core.state.Event;
import vue.exam.driver.control.providers.Provider;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.sequencing.InputBuffer;

/**
 * Provider of the control settings of a section: navigation, input, breaks, outcome recording and exit confirmations.
 */
public interface SectionControl extends Provider, ViewModeAware {

    List<Message> getExitConfirmationMessages(Event event);

    NavigationMode getNavigationMode();

    /**
     * @return the node of the item shown for this section.
     */
    ProviderNode getCurrentItem();

    /**
     * @return the scratch pad of the section, null if it has none.
     */
    InputBuffer getScratchPad();

    NodeType getNodeType();

    boolean isBreakable();

    boolean isEndAssessment();

    boolean isEndAssessmentResumable();

    boolean isInputDisabled();

    boolean isRecordOutcome();

    boolean isPresentational();

    boolean isPreviousNavigationAvailable();

    boolean isItemHistoryEnabled();

    /**
     * The default methods below only rename the abstract getters, so an implementation that
     * overrides one name and not the other can make them disagree.
     */
    default boolean isInputLocked() {
        return isInputDisabled();
    }

    /**
     * This is null when the section has no scratch pad, as with getScratchPad.
     */
    default InputBuffer getInputBuffer() {
        return getScratchPad();
    }

    /**
     * @return true if the section's outcomes are recorded, so its entries go into the results.
     */
    default boolean isEnabled() {
        // This is the same flag as isRecordOutcome.
        return isRecordOutcome();
    }

    default boolean isNavigable() {
        return isPreviousNavigationAvailable();
    }

    /**
     * @return true if the section ends the assessment.
     */
    default boolean isCompleted() {
        // This is the same flag as isEndAssessment.
        return isEndAssessment();
    }
}
