package vue.exam.driver.ui.components.legacyexternalitem.com.archive;

/**
 * Fields of a record of the file index.
 */
public enum RecordInfoKeys {
    /** name of the indexed (temporary) file */
    FILE,
    /** path of the copy, relative to the result directory */
    PATH,
    /** tag of the copy */
    TAG,
    /** key of the copy's source */
    SOURCE_KEY
}
