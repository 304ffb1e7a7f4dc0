package vue.exam.driver.result;

/**
 * The kind of result an item reports, with the ID that response models give it.
 */
public enum ItemResultType {
    SINGLE("single"),
    MULTIPLE("multiple"),
    FREEFORM("freeform"),
    AUDIO_RESPONSE("audioResponse"),
    SCANNED_RESPONSE("scannedResponse");

    private final String id;

    /**
     * The ID is separate from the constant's name, so renaming a constant leaves its ID unchanged.
     */
    ItemResultType(final String id) {
        this.id = id;
    }

    public String getID() {
        return id;
    }
}
