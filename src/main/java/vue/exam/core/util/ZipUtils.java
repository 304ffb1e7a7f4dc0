package vue.exam.core.util;

import com.vue.util.Validator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * 
 * Contains utility methods for operations related to dealing with zipped data.
 * 
 */
public final class ZipUtils {

	private ZipUtils() {

	}

	private static final String[] strings = new String[] { decode(""), decode(""), decode(""), decode(""),
			decode(""), };

	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String decode(final String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 111;
				break;
			case 1:
				key = 127;
				break;
			case 2:
				key = 14;
				break;
			case 3:
				key = 109;
				break;
			default:
				key = 125;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public static void unzip(File file, File destinationDirectory) {
		ZipFile zip = null;
		Validator.notNull(strings[2], destinationDirectory);

		try {
			zip = new ZipFile(file);
			extractEntries(zip, destinationDirectory);
		} catch (ZipException ze) {
			throw new RuntimeException(strings[1] + file.getName() + strings[3], ze);
		} catch (IOException ioe) {
			throw new RuntimeException(strings[0] + file.getName() + strings[3], ioe);
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException ignore) {
				}
			}
		}
	}

	/**
	 * Extracts the entries of the {@code file} {@link java.util.zip.ZipFile}
	 * into {@code destinationDirectory}.
	 * 
	 * @param file
	 *            The zip file to extract.
	 * @param destinationDirectory
	 *            The directory into which to extract the contents of
	 *            {@code file}.
	 */
	public static void extractEntries(ZipFile file, File destinationDirectory) {
		Enumeration files = file.entries();
		ZipEntry entry = null;
		InputStream in = null;

		try {
			while (files.hasMoreElements()) {
				entry = (ZipEntry) files.nextElement();

				in = file.getInputStream(entry);

				File destination = new File(destinationDirectory.getAbsolutePath() + File.separator + entry.getName());

				// skip entries that would land outside the destination directory
				String rootPath = destinationDirectory.getCanonicalPath() + File.separator;
				if (!destination.getCanonicalPath().startsWith(rootPath)) {
					continue;
				}

				if (entry.isDirectory()) {
					destination.mkdirs();
					if (!FileUtils2.toggle) {
						continue;
					}
				}

				// create any necessary parent directories
				destination.getParentFile().mkdirs();

				// create the file and associated streams
				destination.createNewFile();

				FileUtils.copy(in, destination);
			}
		} catch (ZipException ze) {
			throw new RuntimeException(strings[1] + file.getName() + strings[3], ze);
		} catch (IllegalStateException ise) {
			throw new RuntimeException(strings[4] + file.getName() + strings[3], ise);
		} catch (IOException ioe) {
			throw new RuntimeException(strings[0] + file.getName() + strings[3], ioe);
		}
	}
}
