package com.vue.util;

import java.io.File;

/**
 * File name and folder helpers.
 */
public final class FileUtil {

	private static final String UNSAFE_CHARACTERS = "\\/:*?\"<>|";

	private FileUtil() {
	}

	/** @return the characters that a safe file name may not hold */
	public static String unsafeCharacters() {
		return UNSAFE_CHARACTERS;
	}

	/**
	 * @return true if the name can be used as the name of a file in a folder: not empty, not "." or "..",
	 *         without control characters or any of {@link #unsafeCharacters()}
	 */
	public static boolean isSafeName(String name) {
		if (name == null || name.trim().length() == 0 || name.equals(".") || name.equals("..")) {
			return false;
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// Control characters are those below a space, codes 0 to 31.
			if (c < ' ' || UNSAFE_CHARACTERS.indexOf(c) >= 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return the file with its extension (from the last dot of its name on) replaced by the given one;
	 *         an empty extension removes it
	 */
	public static File substituteExtension(File file, String extension) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// A name whose only dot is its first keeps it: ".profile" with "txt" gives ".profile.txt";
		// "a.tar.gz" with "xml" gives "a.tar.xml".
		String base = dot > 0 ? name.substring(0, dot) : name;
		// The extension may be given with or without its dot.
		String ext = extension.startsWith(".") ? extension.substring(1) : extension;
		return new File(file.getParentFile(), ext.length() == 0 ? base : base + '.' + ext);
	}

	/**
	 * Creates the folder and its parents if missing.
	 * 
	 * @throws IllegalStateException if it can't be created
	 */
	public static void ensureDirectoryExists(File dir) {
		// mkdirs is false when the folder already exists, so it is checked again in case it
		// appeared meanwhile.
		if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
			throw new IllegalStateException("Can't create the folder " + dir.getAbsolutePath());
		}
	}

}
