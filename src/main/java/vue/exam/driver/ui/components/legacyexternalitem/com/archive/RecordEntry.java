package vue.exam.driver.ui.components.legacyexternalitem.com.archive;

import java.io.File;
import java.util.EnumMap;

/**
 * A record of the file index: where the copy of a file is, its tag and its source key,
 * kept as "path|tag|sourceKey".
 */
class RecordEntry {

    private static final String SEPARATOR = "|";

    private final String file;
    private final String path;
    private final String tag;
    private final String sourceKey;

    /** Reads a stored record. */
    RecordEntry(String record) {
        // The cast selects the (String, String) constructor; a bare null would match the File
        // overload too.
        this((String) null, record);
    }

    /** Reads the stored record of a file; a null record gives empty fields. */
    RecordEntry(File indexedFile, String record) {
        this(indexedFile.getName(), record);
    }

    /** Reads the stored record kept under a key (the indexed file's name); a null record gives empty fields. */
    RecordEntry(String key, String record) {
        this.file = key;
        if (record == null) {
            this.path = null;
            this.tag = null;
            this.sourceKey = null;
        } else {
            // The -1 limit keeps trailing empty fields: "a.dat||" gives "a.dat", "", "". Without
            // it the record would split into one part and be rejected.
            String[] parts = record.split("\\" + SEPARATOR, -1);
            // A record needs exactly three fields, so a path, tag or key containing "|" makes it
            // unreadable.
            if (parts.length != 3) {
                throw new IllegalArgumentException("not a file index record: " + record);
            }
            this.path = parts[0];
            this.tag = parts[1];
            this.sourceKey = parts[2];
        }
    }

    /** A new record of a copy in the result directory. */
    RecordEntry(File copy, String tag, String sourceKey) {
        // A new record has no indexed file name; only records read back under a key have one.
        this.file = null;
        this.path = copy.getName();
        this.tag = tag;
        this.sourceKey = sourceKey;
    }

    String serialize() {
        return path + SEPARATOR + tag + SEPARATOR + sourceKey;
    }

    String getPath() {
        return path;
    }

    /** @return the tag of the copy */
    String getValue() {
        return tag;
    }

    /** @return the source key of the copy */
    String getKey() {
        return sourceKey;
    }

    EnumMap<RecordInfoKeys, String> toMap() {
        // Fields that are absent are stored as null values, which EnumMap allows.
        EnumMap<RecordInfoKeys, String> map = new EnumMap<RecordInfoKeys, String>(RecordInfoKeys.class);
        map.put(RecordInfoKeys.FILE, file);
        map.put(RecordInfoKeys.PATH, path);
        map.put(RecordInfoKeys.TAG, tag);
        map.put(RecordInfoKeys.SOURCE_KEY, sourceKey);
        return map;
    }
}
