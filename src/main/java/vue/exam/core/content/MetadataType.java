package vue.exam.core.content;

/** The kinds of metadata records an exam store holds. */
public enum MetadataType {
    /**
     * The only kind a record can have, so every record is store metadata.
     */
    STORE
}
