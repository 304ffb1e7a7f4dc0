package com.vue.exam.geck.message;

/**
 * An error in the text of the constraints.
 */
public final class ParseMessage
{
	/** The line of the error. */
	private final int line;
	/** The text of the error. */
	private final String text;

	/**
	 * @param line the line of the error
	 * @param text the text of the error
	 */
	public ParseMessage(int line, String text)
	{
		this.line = line;
		this.text = text;
	}

	@Override
	public String toString()
	{
		return "line " + line + ": " + text;
	}
}
