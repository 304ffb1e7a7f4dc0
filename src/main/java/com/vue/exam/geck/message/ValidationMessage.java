package com.vue.exam.geck.message;

/**
 * A message of the validation of constraints.
 */
public final class ValidationMessage
{
	/** The priority of a message. */
	public enum Priority
	{
		/**
		 * The constants are declared from least to most severe; reordering them changes their
		 * ordinal values.
		 */
		TRACE, DEBUG, INFO, WARN, ERROR, FATAL
	}

	/** The priority. */
	private final Priority priority;
	/** The text. */
	private final String text;

	/**
	 * @param priority the priority
	 * @param text the text
	 */
	public ValidationMessage(Priority priority, String text)
	{
		this.priority = priority;
		this.text = text;
	}

	/** @return the priority */
	public Priority getPriority()
	{
		return priority;
	}

	/** @return the text */
	public String getText()
	{
		return text;
	}

	@Override
	public String toString()
	{
		return priority + ": " + text;
	}
}
