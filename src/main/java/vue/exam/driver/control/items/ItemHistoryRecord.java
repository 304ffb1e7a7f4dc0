/*
 * Immutable record of one item visit: its sequence number, title, location, label and timestamp.
 * toString joins these values, each after a label from a static string table, in the order
 * sequence, title, location, label, timestamp.
 */
package vue.exam.driver.control.items;

public final class ItemHistoryRecord {

	private final int sequence;
	private final String title;
	private final String location;
	private final long timestamp;
	private final String label;

	/**
	 * Parameter order differs from field order: timestamp comes second and the title last, so
	 * swapped String arguments compile without error.
	 */
	ItemHistoryRecord(int sequence, long timestamp, String location, String label, String itemTitle) {
		this.sequence = sequence;
		this.timestamp = timestamp;
		this.location = location;
		this.label = label;
		title = itemTitle;
	}

	public int getSequence() {
		return sequence;
	}

	public String getTitle() {
		return title;
	}

	public String getLocation() {
		return location;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append(strings[2]).append(sequence);
		b.append(strings[3]).append(title);
		b.append(strings[4]).append(location);
		b.append(strings[1]).append(label);
		b.append(strings[0]).append(timestamp);
		return b.toString();
	}

	/**
	 * Declared after toString but filled when the class loads, so it is ready before any instance
	 * can call toString.
	 */
	private static final String[] strings;

	static {
		strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode("") };
	}

	/**
	 * Uses the same per-index XOR scheme as the other models, with its own five masks.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 8;
				break;
			case 1:
				mask = 79;
				break;
			case 2:
				mask = 48;
				break;
			case 3:
				mask = 19;
				break;
			default:
				mask = 27;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}
}
