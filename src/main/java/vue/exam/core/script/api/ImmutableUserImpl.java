/*
 * Exposes the candidate's UserInfo to scripts as read-only values; the name and ID getters forward
 * straight to it, while the primary address is wrapped in a new ImmutableAddress on each call. The
 * photo getter reads the photo file as an image, re-encodes it in memory in the format named by
 * STRINGS[0], and returns it Base64-encoded using the CHARACTER_SET charset, or null when there is
 * no photo file.
 */
package vue.exam.core.script.api;

import com.vue.security.Base64StringEncoder;
import com.vue.util.Validator;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import vue.exam.driver.info.UserInfo;

/**
 * Script-visible, read-only view of the candidate's user information.
 */
public final class ImmutableUserImpl implements ImmutableUser {

	private static final String CHARACTER_SET;

	/**
	 * Names used by this class.
	 */
	private static final String[] STRINGS;

	static {
		CHARACTER_SET = decode("");
		STRINGS = new String[] { decode(""), decode("") };
	}

	/**
	 * The proxied information.
	 */
	private final UserInfo proxy;

	/**
	 * Decodes a string stored in XOR-masked form.
	 */
	private static String decode(final String encoded) {
		// Each character is XORed with a key chosen by its index modulo 5; this class uses its own
		// key cycle, separate from the section class.
		final char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			final int key;
			switch (index % 5) {
				case 0:
					key = 13;
					break;
				case 1:
					key = 111;
					break;
				case 2:
					key = 120;
					break;
				case 3:
					key = 64;
					break;
				default:
					key = 67;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Create a ImmutableUserImpl.
	 *
	 * @param proxy The proxy information that this class reveals.
	 */
	public ImmutableUserImpl(final UserInfo proxy) {
		// Rejecting a null UserInfo here lets every getter read proxy without its own null check.
		Validator.notNull(STRINGS[1], proxy);
		this.proxy = proxy;
	}

	@Override
	public String getCandidatePhotoBase64Encoded() throws IOException {
		final File imageFile = this.proxy.getPhotoFile();
		if (imageFile == null) {
			return null;
		}
		// Reading or writing the image may throw IOException, which the method passes on to its
		// caller.
		final BufferedImage bufferedImage = ImageIO.read(imageFile);

		final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		ImageIO.write(bufferedImage, STRINGS[0], byteArrayOutputStream);
		// Closing a ByteArrayOutputStream has no effect on its buffer, so its contents can still
		// be read afterwards.
		byteArrayOutputStream.close();

		// The in-memory image bytes are first turned into a String with CHARACTER_SET, and that
		// String is then Base64-encoded using the same charset.
		final String encodedString = Base64StringEncoder.toBase64(byteArrayOutputStream.toString(ImmutableUserImpl.CHARACTER_SET), ImmutableUserImpl.CHARACTER_SET, false);
		return encodedString;
	}

	@Override
	public String getFirstName() {
		return this.proxy.getFirstName();
	}

	@Override
	public String getFullName() {
		return this.proxy.getFullName();
	}

	@Override
	public String getLastName() {
		return this.proxy.getLastName();
	}

	@Override
	public String getMiddleName() {
		return this.proxy.getMiddleName();
	}

	@Override
	public ImmutableAddress getPrimaryAddress() {
		return new ImmutableAddress(this.proxy.getPrimaryAddress());
	}

	@Override
	public String getPrimaryID() {
		return this.proxy.getPrimaryID();
	}

	@Override
	public String getSalutation() {
		return this.proxy.getSalutation();
	}

	@Override
	public String getSecondaryID() {
		return this.proxy.getSecondaryID();
	}

	@Override
	public String getSortableName() {
		return this.proxy.getSortableName();
	}
}
