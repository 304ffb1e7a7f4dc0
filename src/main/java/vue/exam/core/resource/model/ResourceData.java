package vue.exam.core.resource.model;

/**
 * The bytes of a binary resource (an image) and its description.
 */
public class ResourceData {
    private final byte[] bytes;
    private final String description;

    /**
     * The array is stored and later returned as it is, so a write by either side shows in the
     * other.
     */
    public ResourceData(byte[] bytes, String description) {
        this.bytes = bytes;
        this.description = description;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public String getDescription() {
        return description;
    }
}
