/*
 * Keeps a persistent index, in the installation's temporary directory, that maps an exam file's
 * name to a serialized RecordEntry describing where its result lives. The constructor picks the
 * index file from the session id and loads it into an in-memory Properties table. Lookups read
 * only that table, while register and removeEntry change it and then rewrite the whole file
 * through save. Every public method is synchronized on the instance, so one FileIndex serializes
 * its own reads and writes of the table.
 */
package vue.exam.driver.ui.components.legacyexternalitem.com.archive;

import com.vue.util.Validator;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

import vue.exam.core.script.api.Installation;
import vue.exam.driver.info.ExamInfo;

public class FileIndex {

	private static final Logger LOG;

	/**
	 * Appended to the session id to name the index file, so each session gets its own index.
	 */
	private static final String fileSuffix;

	private final Properties properties;
	private final File indexFile;

	// Non-zero values cut copy and listing loops short.
	public static int mode;

	/**
	 * Messages and argument names for validation and logging, picked by position.
	 */
	private static final String[] strings;

	static {
		fileSuffix = decode("");
		strings = new String[] {
				decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""),
				decode(""), decode(""), decode("")
		};
		LOG = Logger.getLogger(FileIndex.class);
	}

	// Undoes the XOR masking of the string table entries.
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 59;
				break;
			case 1:
				key = 9;
				break;
			case 2:
				key = 13;
				break;
			case 3:
				key = 8;
				break;
			default:
				key = 14;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Opens the existing index without clearing it.
	 */
	public FileIndex(Installation installation, ExamInfo args) {
		this(installation, args, false);
	}

	/**
	 * With delete set and mode 0, the old file is removed and loading is skipped, so the table
	 * starts empty and no file exists until the first save.
	 */
	public FileIndex(Installation installation, ExamInfo args, boolean delete) {
		Validator.notNull(strings[3], installation);
		Validator.notNull(strings[4], args);
		File indexDir = installation.getTempDirectory();
		int sessionId = args.getSessionId();
		String fileName = "";
		// Session ids below 1 share one index named by the suffix alone; id 42 gives "42" followed
		// by the suffix.
		if (sessionId < 1) {
			fileName += fileSuffix;
		} else {
			fileName = sessionId + fileName + fileSuffix;
		}
		indexFile = new File(indexDir, fileName);
		properties = new Properties();
		if (delete) {
			// The result of delete is ignored, so a file that cannot be removed is loaded as it
			// stands when mode is non-zero.
			indexFile.delete();
			if (mode == 0) {
				return;
			}
		}
		load();
	}

	/**
	 * Only the file is removed; the in-memory entries remain, and the next register or removeEntry
	 * writes them all back to a new file.
	 */
	public synchronized void deleteIndex() {
		boolean deleted = indexFile.delete();
		if (deleted == false) {
			LOG.warn(String.format(strings[2], indexFile.getPath()));
		}
	}

	/**
	 * Returns null when the file's name has no entry; a hit yields the stored path, which callers
	 * resolve against the result directory.
	 */
	public synchronized String lookupPath(File examFile) {
		Validator.notNull(strings[5], examFile);
		String key = examFile.getName();
		String recordString = properties.getProperty(key);
		if (recordString != null) {
			RecordEntry r = new RecordEntry(recordString);
			return r.getPath();
		}
		return null;
	}

	/**
	 * Unlike lookupPath, this passes the record string to RecordEntry even when no entry exists.
	 */
	public synchronized String lookupValue(File examFile) {
		String key = examFile.getName();
		String recordString = properties.getProperty(key);
		return new RecordEntry(examFile, recordString).getValue();
	}

	/**
	 * Builds one map per index entry, in the enumeration order of the Properties table rather than
	 * file order.
	 */
	public synchronized List<EnumMap<RecordInfoKeys, String>> listRecords() {
		int currentMode = mode;
		List<EnumMap<RecordInfoKeys, String>> records = new ArrayList<EnumMap<RecordInfoKeys, String>>(
				properties.size());
		RecordEntry r;
		EnumMap<RecordInfoKeys, String> m;
		String values;
		String key;
		Enumeration<?> e = properties.keys();
		while (e.hasMoreElements()) {
			key = (String) e.nextElement();
			values = properties.getProperty(key);
			r = new RecordEntry(key, values);
			m = r.toMap();
			// The mode is read once on entry; when it is non-zero the list comes back empty after
			// the first record is parsed.
			if (currentMode != 0) {
				return records;
			}
			records.add(m);

		}
		return records;
	}

	public synchronized String lookupKey(File examFile) {
		String key = examFile.getName();
		String value = properties.getProperty(key);
		return new RecordEntry(examFile, value).getKey();
	}

	private void load() {
		FileInputStream fis = null;
		try {
			// Creating an empty file first lets a brand-new index load as an empty table instead
			// of failing; I/O errors surface as unchecked exceptions.
			if (!indexFile.exists()) {
				indexFile.createNewFile();
			}
			fis = new FileInputStream(indexFile);
			properties.load(fis);
			fis.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * The key is the bare file name, so files with the same name in different directories share
	 * one entry and the later call overwrites it.
	 */
	public synchronized void register(File examFile, File resultFile, String tag, String sourceKey) {
		Validator.notNull(strings[1], examFile);
		Validator.notNull(strings[8], resultFile);
		Validator.notNull(strings[6], tag);
		Validator.notNull(strings[7], sourceKey);
		String key
		= examFile.getName();
		// The source key is lower-cased before it is stored.
		String value = new RecordEntry(resultFile, tag, sourceKey.toLowerCase()).serialize();
		properties.setProperty(key, value);

		save();
	}

	public synchronized String removeEntry(File examFile) {
		Validator.notNull(strings[1], examFile);
		RecordEntry r;
		String key = examFile.getName();
		// The file is rewritten only when an entry was actually removed; a missing entry throws
		// IllegalArgumentException naming the file's path.
		String value = (String) properties.remove(key);
		if (value == null) {
			throw new IllegalArgumentException(String.format(strings[0],
					examFile.getPath()));
		}
		r = new RecordEntry(value);
		save();
		return r.getPath();
	}

	private void save() {
		BufferedWriter bw = null;
		try {
			// FileWriter truncates the file, so each save replaces the whole index with the
			// current table.
			bw = new BufferedWriter(new FileWriter(indexFile));
			properties.store(bw, null);
			bw.flush();
			bw.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			try {
				if (bw != null) {
					bw.close();
				}
			} catch (IOException e) {
			}
		}
	}

}
