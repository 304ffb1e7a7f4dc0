package vue.exam.driver.ui.frame.component.proto;

import com.vue.core.ui.component.JTextAreaExtended;
import com.vue.util.Validator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Implements a message that displays a counting down message.
 */
public final class CountdownMessage extends JTextAreaExtended implements ActionListener
{
	private String baseText = "";
	private int currentCount;
	private final int initialCount;

	/**
	 * Creates a new <code>CountdownMessage</code>.
	 * 
	 * @param count
	 *            the initial count for the countdown mesage
	 */
	public CountdownMessage(final Integer count)
	{
		super();

		Validator.notNull(strings[0], count);

		this.initialCount = count;
		this.currentCount = count;
	}

	/**
	 * Decrements the count.
	 * 
	 * @param event
	 *            the event that caused the counter to decrement
	 */
	@Override
	public void actionPerformed(final ActionEvent event)
	{
		currentCount--;
		updateText();
	}

	/**
	 * Gets the initial count.
	 * 
	 * @return the initial count
	 */
	public int getInitialCount()
	{
		return initialCount;
	}

	/**
	 * Sets the display text for the countdown.
	 * 
	 * @param text
	 *            the text to display
	 */
	@Override
	public void setText(final String text)
	{
		Validator.notNull(strings[1], text);

		this.baseText = text;
		updateText();
	}

	/**
	 * Replaces the substitution token in the base text with the current count.
	 */
	private void updateText()
	{
		super.setText(baseText.replace(COUNTDOWN_SUBSTITUTION_TOKEN, String.valueOf(currentCount)));
	}

	private static final String COUNTDOWN_SUBSTITUTION_TOKEN;
	static final long serialVersionUID = 5867511910600684975L;
	private static final String[] strings;

	static {
		// Decodes the token and the string table, each character XORed with a key cycling over five values.
		String[] encoded = { "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int position = 0; position < chars.length; position++) {
				int key;
				switch (position % 5) {
				case 0:
					key = 77;
					break;
				case 1:
					key = 13;
					break;
				case 2:
					key = 54;
					break;
				case 3:
					key = 99;
					break;
				default:
					key = 25;
					break;
				}
				chars[position] = (char) (chars[position] ^ key);
			}
			decoded[index] = new String(chars).intern();
		}
		COUNTDOWN_SUBSTITUTION_TOKEN = decoded[0];
		String[] values = new String[2];
		values[0] = decoded[1];
		values[1] = decoded[2];
		strings = values;
	}
}
