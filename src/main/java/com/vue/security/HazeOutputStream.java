package com.vue.security;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Hazes the bytes written through it so that the file is not plain text to the eye: each byte is XORed with a
 * key byte that cycles. Writing hazed bytes through it again gives back the plain ones.
 */
public class HazeOutputStream extends FilterOutputStream {

	private static final byte[] KEY = { 0x5a, 0x3c, 0x71, 0x0e, 0x66, 0x29, 0x47 };

	/**
	 * Carried across writes, so reversing needs a fresh stream started at the same offset of the
	 * data.
	 */
	private int position;

	public HazeOutputStream(OutputStream out) {
		super(out);
	}

	@Override
	public void write(int b) throws IOException {
		out.write(b ^ KEY[position]);
		position = (position + 1) % KEY.length;
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		for (int i = off; i < off + len; i++) {
			// Byte by byte through write(int), so the key position advances for every byte.
			write(b[i]);
		}
	}

}
