package vue.exam.core.script.api;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import vue.exam.driver.control.providers.timing.TimingMode;

public interface ImmutableItem 
	extends Scriptable 
{
	/**
	 * Gets the item's audit data.
	 *
	 * @return the audit data
	 */
	Map<String, Object> getAuditData();
	
	/**
	 * Evaluates to the value of the item's first response.
	 *
	 * @return the first response value
	 */
	String getFirstResponseValue();
	
	/**
	 * Retrieves the item's IRT statistics.
	 *
	 * @return the parameters
	 */
	ImmutableIRTStatistics getIRTStatistics();
	
	/**
	 * Retrieves the item's master GUID.
	 *
	 * @return the GUID
	 */
	UUID getMasterGUID();
	
	/**
	 * Retrieves the maximum time the item can be active.
	 *
	 * @return the max processing time
	 */
	long getMaxProcessingTime();
	
	/**
	 * Retrieves the maximum number of responses the item supports.
	 *
	 * @return the max responses
	 */
	int getMaxResponses();
	
	/**
	 * Retrieves the item metadata.
	 *
	 * @return the metadata
	 */
	Map<String, Object> getMetadata();
	
	/**
	 * Gets the item's name.
	 *
	 * @return the name
	 */
	String getName();
	
	/**
	 * Retrieves the objectives the item references.
	 *
	 * @return the objectives
	 */
	List<ImmutableObjective> getObjectives();
	
	/**
	 * Retrieves the parent.
	 *
	 * @return the parent
	 */
	ImmutableSection getParent();
	
	/**
	 * Retrieves the first response with the given identifier.
	 *
	 * @param identifier the identifier
	 * @return the response
	 */
	ImmutableResponse getResponse(String identifier);
	
	/**
	 * Retrieves the item's response rules.
	 *
	 * @return the response rule set
	 */
	ImmutableResponseRuleSet getResponseRuleSet();
	
	/**
	 * Retrieves the item's responses.
	 *
	 * @return the responses
	 */
	ImmutableResponse[] getResponses();

	/**
	 * Retrieves the item's revision GUID.
	 *
	 * @return the revision GUID
	 */
	UUID getRevisionGUID();
	
	/**
	 * Retrieves the first variable with the given identifier.
	 *
	 * @param identifier the identifier
	 * @return the variable
	 */
	ImmutableVariable getVariable(String identifier);
	
	/**
	 * Retrieves the names of the item's variables.
	 *
	 * @return the variable names
	 */
	Set<String> getVariableNames();
	
	/**
	 * Retrieves the title of the named variable.
	 *
	 * @param name the name
	 * @return the variable title
	 */
	String getVariableTitle(String name);
	
	/**
	 * Retrieves the value of the named variable.
	 *
	 * @param name the name
	 * @return the variable value
	 */
	String getVariableValue(String name);
	
	/**
	 * Retrieves the item's variables.
	 *
	 * @return the variables
	 */
	Set<ImmutableVariable> getVariables();
	
	/**
	 * Retrieves the item's title.
	 * <p/>
	 * If no title is defined the name is returned instead.
	 * @return the title
	 */
	String getTitle();
	
	/**
	 * Gets a value indicating whether the item is answered.
	 *
	 * @return the answered
	 */
	boolean isAnswered();
	
	/**
	 * Gets a value indicating whether the item is complete.
	 *
	 * @return the complete
	 */
	boolean isComplete();
	
	/**
	 * Checks if is correct.
	 *
	 * @return true, if is correct
	 */
	boolean isCorrect();
	
	/**
	 * Checks if is fullscreen.
	 *
	 * @return true, if is fullscreen
	 */
	boolean isFullScreen();
	
	/**
	 * Gets a value indicating whether the item is presented.
	 *
	 * @return the presented
	 */
	boolean isPresented();
	
	/**
	 * Checks if is scored.
	 *
	 * @return true, if is scored
	 */
	boolean isScored();
	
	/**
	 * Gets a value indicating whether the item is skipped.
	 *
	 * @return the skipped
	 */
	boolean isSkipped();
	
	/**
	 * Gets the elapsed time for the given timing modes.
	 *
	 * @param timingModes the timing modes
	 * @return the elapsed time
	 */
	long getElapsedTime(TimingMode...timingModes);
}
