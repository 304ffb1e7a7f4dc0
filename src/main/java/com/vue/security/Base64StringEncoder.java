package com.vue.security;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * A {@link Base64Encoder} that appends to a string builder.
 */
public class Base64StringEncoder extends Base64Encoder {

	private final StringBuilder out;

	public Base64StringEncoder(StringBuilder out, boolean breakLines) {
		super(breakLines);
		this.out = out;
	}

	@Override
	protected void write(char c) {
		out.append(c);
	}

	/** @return the base64 form of the string's bytes in the character set */
	public static String toBase64(String data, String charsetName, boolean breakLines)
			throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		Base64StringEncoder encoder = new Base64StringEncoder(sb, breakLines);
		try {
			encoder.encode(data.getBytes(charsetName));
			encoder.flush();
		} catch (UnsupportedEncodingException e) {
			throw e;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

}
