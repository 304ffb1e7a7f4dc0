package vue.exam.core.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A node of exam content: a type, a name, the key under which a store holds it, attributes and ordered children.
 * A {@link NodeType#REFERENCE} node stands for the content named by its {@link AttributeKey#SYS_NODE_KEY}.
 */
public class ContentNode implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private final NodeType type;
    private String name;
    private ContentKey key;
    private ContentNode parent;
    private String source;
    /**
     * Null is never stored: setAttribute removes the key instead, so absent and null mean the
     * same.
     */
    private EnumMap<AttributeKey, Object> attributes = new EnumMap<AttributeKey, Object>(AttributeKey.class);
    private ArrayList<ContentNode> children = new ArrayList<ContentNode>();

    public ContentNode(NodeType type, String name) {
        this.type = type;
        this.name = name;
    }

    public NodeType getType() {
        return type;
    }

    /** @return the type of the content this node stands for: the referenced type for a reference */
    public NodeType getContentType() {
        // A reference without SYS_REF_TYPE reports its own type.
        if (type == NodeType.REFERENCE && attributes.get(AttributeKey.SYS_REF_TYPE) != null)
            return (NodeType) attributes.get(AttributeKey.SYS_REF_TYPE);
        return type;
    } // getContentType

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** @return the name of the content this node stands for: the referenced name for a reference, else its own name */
    public String getContentName() {
        ContentKey contentKey = getContentKey();
        // A reference without SYS_NODE_KEY gives its own key's name, and its own name only when it
        // has no key either.
        return type != NodeType.REFERENCE || contentKey == null ? name : contentKey.getName();
    } // getContentName

    public ContentKey getKey() {
        return key;
    }

    public void setKey(ContentKey key) {
        this.key = key;
    }

    /** @return the key of the content this node stands for: the referenced key for a reference */
    public ContentKey getContentKey() {
        if (type == NodeType.REFERENCE && attributes.get(AttributeKey.SYS_NODE_KEY) != null)
            return (ContentKey) attributes.get(AttributeKey.SYS_NODE_KEY);
        return key;
    } // getContentKey

    /** @return the specification source of this content: where its store read it from */
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public ContentNode getParent() {
        return parent;
    }

    public void setParent(ContentNode parent) {
        this.parent = parent;
    }

    /**
     * @return the value of the attribute this node holds or, for an inherited attribute it does not hold,
     *         the value the nearest ancestor holds; else the key's default
     */
    @SuppressWarnings("unchecked")
    public <T> T getAttribute(AttributeKey attributeKey) {
        Object value = attributes.get(attributeKey);
        // Only inherited attributes climb, one ancestor at a time. The key's default applies only
        // when no ancestor holds a value.
        if (value == null && attributeKey.isInherited() && parent != null)
            return parent.<T> getAttribute(attributeKey);
        // The cast is unchecked: a wrong T fails only where the caller uses the value.
        return value == null ? attributeKey.<T> getDefault() : (T) value;
    } // getAttribute

    /** @return the value of the attribute this node holds itself */
    public Object getLocalAttribute(AttributeKey attributeKey) {
        return attributes.get(attributeKey);
    }

    public void setAttribute(AttributeKey attributeKey, Object value) {
        if (value == null)
            attributes.remove(attributeKey);
        else
            attributes.put(attributeKey, value);
    } // setAttribute

    public Map<AttributeKey, Object> getAttributes() {
        return Collections.unmodifiableMap(attributes);
    }

    public List<ContentNode> getChildren() {
        return Collections.unmodifiableList(children);
    }

    /** @return the list of children itself, for a store that rearranges them */
    public List<ContentNode> getChildrenForUpdate() {
        // A live list: adding through it does not set the child's parent.
        return children;
    }

    public int childCount() {
        return children.size();
    }

    public Iterator<ContentNode> childIterator() {
        return getChildren().iterator();
    }

    public void addChild(ContentNode child) {
        // The child is not taken out of a former parent's children, so remove it there first.
        children.add(child);
        child.setParent(this);
    } // addChild

    public int indexOfChild(ContentNode child) {
        return children.indexOf(child);
    }

    public void insertChild(ContentNode child, int index) {
        children.add(index, child);
        child.setParent(this);
    } // insertChild

    public ContentNode removeChild(int index) {
        ContentNode child = children.remove(index);
        // The parent is cleared only if it points here; a child shared by a clone keeps its other
        // parent.
        if (child.getParent() == this)
            child.setParent(null);
        return child;
    } // removeChild

    /** @return a deep copy of this node and its children, without a parent */
    public ContentNode copy() {
        ContentNode copy = clone();
        copy.parent = null;
        // The clone shares the original's children. Fresh copies, parented by addChild, make the
        // trees separate.
        copy.children = new ArrayList<ContentNode>(children.size());
        for (ContentNode child : children)
            copy.addChild(child.copy());
        return copy;
    } // copy

    @Override
    @SuppressWarnings("unchecked")
    public ContentNode clone() {
        try {
            ContentNode clone = (ContentNode) super.clone();
            // The map is copied but its values are shared with the original.
            clone.attributes = attributes.clone();
            // The child nodes are shared, and their parent stays the original.
            clone.children = (ArrayList<ContentNode>) children.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            // Cannot happen: the class implements Cloneable.
            throw new AssertionError(e);
        }
    } // clone

    @Override
    public String toString() {
        return type.getLabel() + ' ' + name;
    } // toString
}
