package vue.exam.driver.control.providers;

import java.util.Collection;

import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.info.ExamInfo;

/**
 * The running assessment as its providers, scripts and results see it.
 */
public interface ProviderContext
{
	/** @return the root provider node of the assessment */
	ProviderNode getRootNode();

	/** @return the sequencer of the assessment */
	Sequencer getSequencer();

	/** @return the information of the exam */
	ExamInfo getExamInfo();

	/** @return the title of the assessment */
	String getTitle();

	/** @return the version of the assessment */
	String getVersion();

	/** @return the entry matchers of all provider nodes */
	Collection<EntryMatcher> getMatchers();

	/**
	 * Returns the entry matcher of the provider node with the reference id.
	 * @param referenceId the reference id
	 * @return the entry matcher, or null
	 */
	EntryMatcher getEntryMatcher(String referenceId);

	/** @return the items shown so far, as the result report writes them */
	Collection<ResponseItem> getResponses();
}
