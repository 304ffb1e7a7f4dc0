/*
 * Accepts files whose extension from FileUtils2.getExtension equals a fixed constant, ignoring
 * case; files without an extension get null there and are rejected.
 */
package vue.exam.core.util;

import java.io.File;
import java.io.FileFilter;

public class ExtensionFilter implements FileFilter {

	private static final String extension = decode("");

	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String decode(final String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Each character is XORed with one of five keys picked by index modulo five, so keys
			// repeat every five characters.
			switch (i % 5) {
			case 0:
				key = 117;
				break;
			case 1:
				key = 79;
				break;
			case 2:
				key = 3;
				break;
			case 3:
				key = 83;
				break;
			default:
				key = 44;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public boolean accept(File f) {
		return (extension.equalsIgnoreCase(FileUtils2.getExtension(f)));
	}
}
