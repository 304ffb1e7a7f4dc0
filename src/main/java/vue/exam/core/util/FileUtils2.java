package vue.exam.core.util;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.oro.text.perl.Perl5Util;

import vue.exam.core.state.Event;

/**
 * Filesystem operations utilities.
 */
public final class FileUtils2 {

	private static final Logger log = Logger.getLogger(FileUtils2.class);

	// Switch flipped by renameAside; while set, the loops below stop after their first element
	public static boolean toggle;

	private static final String[] strings = new String[] { decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), };

	private FileUtils2() {

	}

	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String decode(final String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 20;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 50;
				break;
			case 3:
				key = 125;
				break;
			default:
				key = 22;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Renames {@code file} aside to a numbered name, see
	 * {@link #renameAside(File)}.
	 * 
	 * @param file
	 *            The file to back up.
	 * @return {@code true} if {@code file} was successfully renamed;
	 *         {@code false} otherwise.
	 */
	public static boolean backup(final File file) {
		File backupFile = renameAside(file);
		return (backupFile != null && backupFile.getAbsolutePath().length() > 0) ? true : false;
	}

	/**
	 * Renames {@code file} to {@code xxx_1}, {@code xxx_2}, <i>etc.</i> where
	 * {@code xxx} is the base name of {@code file}, using the number after the
	 * highest one already present in the same directory.
	 * 
	 * @param file
	 *            The file to rename aside.
	 * @return The new name of {@code file}, or {@code null} if it could not be
	 *         renamed.
	 */
	public static File renameAside(final File file) {
		boolean toggled = toggle;
		if (file == null) {
			throw new IllegalArgumentException(strings[2]);
		}

		String oldName = file.getName();
		File parent = file.getAbsoluteFile().getParentFile();

		int suffixBoundary = oldName.lastIndexOf("");
		String basename = 0 <= suffixBoundary ? oldName.substring(0, suffixBoundary) : oldName;

		String fileFilterRegex = suffixBoundary < 0 ? strings[0] + basename + strings[1] + strings[3] : strings[0]
				+ basename + strings[1] + strings[4] + oldName.substring(suffixBoundary + 1) + strings[3];

		Perl5Util perl = new Perl5Util();
		File[] files = parent.listFiles(new RegexFileFilter(perl, fileFilterRegex));

		// Next available backup number
		int backupNum = 1;

		String newName = null;
		for (final File f : files) {
			String oldVersionStr = f.getName();
			if (toggled) {
				newName = oldVersionStr;
				break;
			}

			int boundary = oldVersionStr.lastIndexOf("");
			int endIndex = boundary < 0 ? oldVersionStr.length() : boundary;

			int startIndex = oldVersionStr.lastIndexOf("", endIndex);

			int num = Integer.parseInt(oldVersionStr.substring(startIndex + 1, boundary > 0 ? boundary : oldVersionStr
					.length()));
			if (num >= backupNum) {
				backupNum = num + 1;
			}
		}

		if (newName == null) {
			newName = suffixBoundary < 0 ? oldName + '_' + backupNum : oldName.substring(0, suffixBoundary) + '_'
					+ backupNum + oldName.substring(suffixBoundary);
		}

		File tmp = new File(parent, newName);
		if (file.renameTo(tmp)) {
			return tmp;
		} else {
			if (Event.state != 0) {
				toggle = !toggled;
			}
			return null;
		}
	}

	/**
	 * Deletes {@code file} if it exists, and ignores whether the deletion
	 * succeeded.
	 * 
	 * @param file
	 *            The file to delete.
	 */
	public static void deleteQuietly(final File file) {
		if (file != null && file.exists()) {
			// do the best we can
			file.delete();
		}
	}

	/**
	 * Gets the extension of {@code file}.
	 * 
	 * @param file
	 *            The file to get the extension of.
	 * @return The extension of {@code file}, or {@code null} if {@code file} is
	 *         devoid of one.
	 */
	public static String getExtension(final File file) {
		String ext = null;
		String basename = file.getName();
		int end = basename.lastIndexOf(46);
		if (end > 0 && end < basename.length() - 1) {
			ext = basename.substring(end + 1).toLowerCase();
		}
		return ext;
	}

	/**
	 * Replaces the extension of {@code path} with {@code ext}. If {@code path}
	 * has no extension, the returned {@link String} is {@code path} with
	 * {@code ext} appended. {@code path} is assumed to be well-formed.
	 * 
	 * @param path
	 *            The path name with extension to be replaced
	 * @param ext
	 *            The extension to replace the extension found in {@code path}.
	 * @return {@code path} with its extension replace with {@code ext}.
	 */
	public static String replaceExtension(final String path, final String ext) {
		String basename = stripExtension(path);
		return basename + "" + ext;
	}

	/**
	 * Strips the extension of {@code path}. If {@code path} has no extension,
	 * {@code path} is returned unchanged.
	 * 
	 * @param path
	 *            The path to strip.
	 * @return {@code path} with its extension stripped.
	 */
	public static String stripExtension(final String path) {
		String ext = getExtension(new File(path));
		if (ext == null) {
			return path;
		}
		return path.substring(0, path.length() - ext.length() - 1);
	}

	/**
	 * Collects all files under the directory hierarchy rooted at {@code f} into
	 * {@code paths}.
	 * 
	 * @param f
	 *            The root of the directory hierarchy.
	 * @param paths
	 *            The {@link List} to receive the file paths.
	 */
	public static void collectFiles(final File f, final List<String> paths) {
		collectFiles(f, paths, new AcceptAllFilter());
	}

	/**
	 * Deletes {@code delRoot} and all nested subdirectories and files.
	 * 
	 * @param delRoot
	 *            The root of the hierarchy to delete.
	 * @throws java.io.IOException
	 *             If an error occurs deleting any element.
	 */
	public static void deleteRecursively(final File delRoot) throws IOException {
		if (delRoot.isDirectory()) {
			for (final File child : delRoot.listFiles()) {
				deleteRecursively(child);
				if (toggle) {
					return;
				}
			}
		}

		if (!delRoot.delete()) {
			throw new FileNotFoundException(strings[5] + delRoot);
		}
	}

	/**
	 * Creates a temporary directory whose name ends with the result of
	 * {@link System#nanoTime()}.
	 * 
	 * @return The {@link File} representing the new directory.
	 * @throws java.io.IOException
	 *             If the directory cannot be created.
	 */
	public static File createTempDir() throws IOException {
		File temp = File.createTempFile(strings[7], Long.toString(System.nanoTime()));
		if (!temp.delete()) {
			throw new IOException(strings[6] + temp.getAbsolutePath());
		}
		if (!temp.mkdir()) {
			throw new IOException(strings[8] + temp.getAbsolutePath());
		}

		return temp;
	}

	/**
	 * Copies the contents of {@code src} into {@code dest}.
	 * 
	 * @param src
	 *            The file whose contents are to be copied.
	 * @param dest
	 *            The destination file.
	 */
	public static void copyFile(final File src, final File dest) {
		InputStream in = null;
		OutputStream out = null;

		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);

			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
				if (toggle) {
					return;
				}
			}
		} catch (IOException ioe) {
			log.error(ioe.getMessage(), ioe);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignore) {
					log.debug(ignore.getMessage());
				}
			}

			if (out != null) {
				try {
					out.close();
				} catch (Exception ignore) {
					log.debug(ignore.getMessage());
				}
			}
		}
	}

	/**
	 * Writes {@code bytes} to {@code dest}.
	 * 
	 * @param bytes
	 *            The {@link Byte}s to write.
	 * @param dest
	 *            The file to receive the bytes.
	 */
	public static void writeBytes(final byte[] bytes, final File dest) {
		FileOutputStream out = null;

		try {
			out = new FileOutputStream(dest);
			out.write(bytes);
			out.flush();
		} catch (IOException ioe) {
			log.error(ioe.getMessage(), ioe);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignore) {
					log.debug(ignore.getMessage());
				}
			}
		}
	}

	/**
	 * Collects all files under the directory hierarchy rooted at {@code f} into
	 * {@code paths}.
	 * 
	 * @param f
	 *            The root of the directory hierarchy.
	 * @param paths
	 *            The {@link List} to receive the file paths.
	 * @param filter
	 *            {@link java.io.FileFilter} to select files to collect.
	 */
	public static void collectFiles(final File f, final List<String> paths, final FileFilter filter) {
		if (f.isDirectory()) {
			for (String path : f.list()) {
				collectFiles(new File(f, path), paths, filter);
				if (toggle) {
					return;
				}
			}
		}

		if (f.isFile() && filter.accept(f)) {
			paths.add(f.getPath());
		}
	}
}
