/*
 * Immutable pair of a node type and a name that identifies content. equals and hashCode both use
 * the two fields, so keys work in hash maps and sets, and toString renders them as label:name.
 */
package vue.exam.core.content;

import java.io.Serializable;

/**
 * Identifies a piece of content within an exam store by its type and name.
 */
public final class ContentKey implements Serializable {
    private static final long serialVersionUID = 1L;

    private final NodeType type;
    private final String name;

    public ContentKey(NodeType type, String name) {
        this.type = type;
        this.name = name;
    }

    public NodeType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ContentKey))
            return false;
        ContentKey other = (ContentKey) o;
        // Types are compared by reference. If this key's name is null, the call throws
        // NullPointerException.
        return type == other.type && name.equals(other.name);
    } // equals

    @Override
    public int hashCode() {
        // Combines both hashes, as 31 * type hash + name hash, so keys that are equal always get
        // the same value.
        return 31 * type.hashCode() + name.hashCode();
    } // hashCode

    @Override
    public String toString() {
        return type.getLabel() + ':' + name;
    } // toString
}
