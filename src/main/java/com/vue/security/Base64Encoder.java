package com.vue.security;

import java.io.IOException;

/**
 * Encodes bytes to base64 characters, handed on through {@link #write(char)}. Bytes may come in several calls
 * of {@link #encode(byte[])}; {@link #flush()} ends the data and pads the last group.
 */
public abstract class Base64Encoder {

	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	private static final int LINE_LENGTH = 76;

	private final boolean breakLines;

	private final int[] group = new int[3];

	private int groupSize;

	private int lineLength;

	/**
	 * @param breakLines true to end a line after every 76 characters
	 */
	protected Base64Encoder(boolean breakLines) {
		this.breakLines = breakLines;
	}

	/** Hands on one encoded character. */
	protected abstract void write(char c) throws IOException;

	public void encode(byte[] data) throws IOException {
		for (byte b : data) {
			// Masked to 0 to 255, since a negative byte would sign-extend and spill into the
			// higher bits of the group.
			group[groupSize++] = b & 0xff;
			if (groupSize == 3) {
				writeGroup();
			}
		}
	}

	/** Writes the bytes still held, padded with '='. */
	public void flush() throws IOException {
		// An empty tail writes nothing, so data that fills whole groups gets no padding.
		if (groupSize > 0) {
			writeGroup();
		}
	}

	private void writeGroup() throws IOException {
		int n = groupSize;
		// A short last group is zero-filled; the single byte 0x4D gives "TQ==".
		int bits = (group[0] << 16) | ((n > 1 ? group[1] : 0) << 8) | (n > 2 ? group[2] : 0);
		// The break comes before a group, so a line holds at most 19 groups (76 characters) and
		// the output never ends in a newline.
		if (breakLines && lineLength + 4 > LINE_LENGTH) {
			write('\n');
			lineLength = 0;
		}
		write(ALPHABET[(bits >> 18) & 0x3f]);
		write(ALPHABET[(bits >> 12) & 0x3f]);
		write(n > 1 ? ALPHABET[(bits >> 6) & 0x3f] : '=');
		write(n > 2 ? ALPHABET[bits & 0x3f] : '=');
		lineLength += 4;
		groupSize = 0;
	}

}
