package vue.exam.driver.ui.controllers;

import vue.exam.driver.ui.inputs.InputDescriptor;

/**
 * Defines an input slot of a controller: the metadata of a choice
 * together with the input descriptor that records it.
 */
interface InputSlot {

	/**
	 * @param input an object that may be an acceptable input object.
	 * @return {@code true} if this slot accepts the given object
	 */
	boolean accepts(Object input);

	/**
	 * @return the label of this slot
	 */
	String getLabel();

	/**
	 * @return the identifier of this choice
	 */
	String getCode();

	/**
	 * @return the input descriptor that determines how this
	 *         choice is recorded
	 */
	InputDescriptor getDescriptor();

	/**
	 * @return the hint string that acts as a prompt to user
	 *         input
	 */
	String getHint();

	/**
	 * @return {@code true} if and only if this instance is
	 *         configured as read-only
	 */
	boolean isReadOnly();

	/**
	 * Resets the user input of this slot.
	 */
	void reset();

	/**
	 * Sets the descriptor for this instance.
	 *
	 * @param descriptor the descriptor to use
	 */
	void setDescriptor(InputDescriptor descriptor);

	/**
	 * Attaches a descriptor to this instance.
	 *
	 * @param descriptor the descriptor to attach
	 * @param abstractType {@code true} if
	 *        {@code descriptor} is abstract
	 */
	void attach(InputDescriptor descriptor, boolean abstractType);

	/**
	 * Configures whether this slot is optional.
	 *
	 * @param optional the optionality flag
	 */
	void setRequired(boolean optional);
}
