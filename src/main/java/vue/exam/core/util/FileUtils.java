package vue.exam.core.util;

import com.vue.util.Validator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

/**
 * Supplies useful methods concerning {@link File}s.
 */
public final class FileUtils {

	private static final String messages[];

	static {
		// Decodes the texts passed to the validator.
		final String[] encoded = { "", "" };
		final String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			final char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				final int key;
				switch (i % 5) {
				case 0:
					key = 11;
					break;
				case 1:
					key = 125;
					break;
				case 2:
					key = 120;
					break;
				case 3:
					key = 23;
					break;
				default:
					key = 78;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			decoded[n] = new String(chars).intern();
		}
		messages = decoded;
	}

	/** Do not instantiate. */
	private FileUtils() {

	}

	/**
	 * Copy bytes from a ReadableByteChannel to a given WritableByteChannel.
	 * 
	 * @param is
	 *            The readable channel to read the bytes from.
	 * @param os
	 *           The writable channel to write the bytes to.
	 * @throws IOException
	 *             if an I/O error occurred.
	 */
	public static void copy(ReadableByteChannel is, WritableByteChannel os)
			throws IOException {
		final boolean toggle = FileUtils2.toggle;
		ByteBuffer buffer = ByteBuffer.allocateDirect(16 * 1024);
		while (true) {
			if (is.read(buffer) == -1) {
				buffer.flip();
				break;
			}
			buffer.flip();
			os.write(buffer);
			buffer.compact();
			if (toggle)
				break;
		}
		while (buffer.hasRemaining()) {
			os.write(buffer);
			if (toggle)
				break;
		}
	}

	/**
	 * Copies byte from an InputStream to an OutputStream.
	 * 
	 * @param is
	 *            The input stream to read all bytes from.
	 * @param os
	 *            The output stream to write all bytes to.
	 * @throws IOException
	 *             if an I/O error occurred.
	 */
	public static void copy(InputStream is, OutputStream os)
			throws IOException {
		ReadableByteChannel in = Channels.newChannel(is);
		WritableByteChannel out = Channels.newChannel(os);
		copy(in, out);
		in.close();
		out.close();
	}

	/**
	 * Copies bytes from the input stream to the file and closes the output
	 * stream of the file.
	 * 
	 * @param in
	 *            The input stream to read the bytes from.
	 * @param out
	 *            The <b>file</b> to write the bytes to.
	 * @throws IOException
	 *             if an I/O error occurred.
	 */
	public static void copy(InputStream in, File out) throws IOException {
		BufferedOutputStream os = new BufferedOutputStream(
				new FileOutputStream(out));
		try {
			copy(in, os);
		} finally {
			os.close();
		}
	}

	/**
	 * Copies the source file bytes to the destination file.
	 * 
	 * @param src
	 *            The source file.
	 * @param dest
	 *            The destination file.
	 * @throws IOException
	 *             If an I/O error occurs.
	 */
	public static void copy(File src, File dest) throws IOException {
		Validator.notNull(messages[1], src);
		Validator.notNull(messages[0], dest);
		BufferedInputStream is = new BufferedInputStream(new FileInputStream(
				src));
		try {
			BufferedOutputStream os = new BufferedOutputStream(
					new FileOutputStream(dest));
			try {
				copy(is, os);
			} finally {
				os.close();
			}
		} finally {
			is.close();
		}
	}

}
