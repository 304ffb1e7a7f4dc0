package vue.exam.simulator;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import vue.exam.core.script.api.ImmutableSection;
import vue.exam.core.script.api.ImmutableSystem;

public interface SimulatorSystem extends ImmutableSystem
{
	/**
	 * <p>
	 * Adds the attribute for current delivery.
	 * </p>
	 *
	 * @param key
	 *            the key
	 * @param item
	 *            the item
	 */
	void putAttribute(String key, Object item);
	/**
	 * Ends the current assessment.
	 */
	void endAssessment();

	/**
	 * <p>
	 * Gets the callback.
	 * </p>
	 *
	 * @return the callback
	 */
	ResultWriter getCallback();

	/**
	 * Retrieves the session data.
	 * @return the session data, or null if such is not available.
	 */
	Object getSessionData();

	/**
	 * <p>
	 * Gets the attributes for current delivery.
	 * </p>
	 *
	 * @return the attributes
	 */
	Map<String, Object> getAttributes();

	/**
	 * <p>
	 * Gets the simulation.
	 * </p>
	 *
	 * @return the simulation
	 */
	Simulation getConfig();

	/**
	 * <p>
	 * Gets the simulation run handle with information about the current simulation run.
     * @throws IllegalArgumentException if the underlying config is not a {@link vue.exam.simulator.SimulationRun}.
	 */
	SimulationRun getHandle();

	/**
	 * Selects the assessment with the given name.
	 */
	void selectAssessment(final String infoName);

	/**
	 * Advances the delivery if the system is in the started state.
	 * @return  True if an advance was triggered; False otherwise.
	 */
	boolean advance();

	/**
	 * Return "precondition failed" sections from the param.
	 * @param sections the collection of sections with possible precondition defined
	 * @return the list of section names of precondition failed, empty list if no failure
	 */
	List<String> listSectionNames(final Collection<ImmutableSection> sections);

	/**
	 * Pauses the current Item.
	 */
	void pauseCurrentItem();

	/**
	 * Resumes the current Item.
	 */
	void resumeCurrentItem();

	/**
	 * Sets the callback.
	 */
	void setCallback(ResultWriter theCallback);
}
